/*
 * Builds the hint card from its layout and two styled attributes, the message and the button
 * label. It forwards button clicks to a listener registered through setSettingsButtonListener;
 * show and hide only toggle between VISIBLE and GONE.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;

import app.device.ResourceIds;

/**
 * Card showing a hint message and an action button.
 */
public class CardHint extends FrameLayout {

	@BindView(R.id.btn_action_primary)
	Button button;
	@BindView(R.id.message)
	TextView message;

	private SettingsButtonListener settingsListener;

	public CardHint(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.custom_card_hint, this);
		ButterKnife.bind(this);

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.CARD_HINT, 0, 0);

		try {
			// Index 1 of the CARD_HINT attributes is the message and index 0 the button label; a
			// missing attribute gives null text.
			message.setText(array.getString(1));
			button.setText(array.getString(0));
		} catch (Exception e) {
			Log.d("UsageCardHint: ", e.getMessage());
		} finally {
			// Recycled in finally so the TypedArray is returned on every path.
			array.recycle();
		}

		setClipToPadding(false);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btn_action_primary)
	void onClickUsageAccessSettings() {
		if (this.settingsListener != null) {
			this.settingsListener.onClick();
		}
	}

	public void setSettingsButtonListener(SettingsButtonListener callback) {
		this.settingsListener = callback;
	}

	public interface SettingsButtonListener {

		void onClick();
	}
}
