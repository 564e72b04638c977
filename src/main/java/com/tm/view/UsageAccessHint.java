/*
 * A hint panel with a settings button. The constructor inflates its layout and binds the click
 * handler, and each click is forwarded to whichever SettingsButtonListener the caller set. show
 * and hide switch visibility, and GONE also takes the panel out of layout.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;

public class UsageAccessHint extends FrameLayout {

    public interface SettingsButtonListener {
        void onSettingsButtonClicked();
    }

    private SettingsButtonListener settingsListener;

    public UsageAccessHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.usage_access_hint, this);
        ButterKnife.bind(this);
    }

    public void setSettingsButtonListener(SettingsButtonListener listener) {
        this.settingsListener = listener;
    }

    @OnClick(R.id.btn_usageaccess_settings)
    void onClickUsageAccessSettings() {
        // Clicks are ignored while no listener is set, including after a null listener is passed
        // in.
        if (settingsListener != null) {
            settingsListener.onSettingsButtonClicked();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
