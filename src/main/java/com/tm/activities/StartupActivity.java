/*
 * Shows the startup screen with a toolbar and sends the user on to the usage screen. Opening it
 * clears the show-what's-new flag. The "don't show again" button also turns the what's-new feature
 * off before taking the same route as the next button.
 */
package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.prefs.AppPrefs;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;

public class StartupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        // Binding runs StartupActivity_ViewBinding, which attaches the two button handlers below.
        ButterKnife.bind(this);

        setupToolbar();

        // reset prefs
        AppPrefs.setShowWhatsNew(false);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout must contain a toolbar; without one this fails at once rather than leaving no
        // action bar.
        if (toolbar == null) {
            throw new NullPointerException("Toolbar must be provided in the layout!");
        } else {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * The view this handler answers is chosen in StartupActivity_ViewBinding, which ties it to
     * btn_dont_show_again.
     */
    @OnClick
    public void onButtonDontShowAgain() {
        AppPrefs.setWhatsNewEnabled(false);
        // Reuses onButtonNext so both buttons leave the same way, opening the usage screen and
        // finishing this one.
        onButtonNext();
    }

    @OnClick
    public void onButtonNext() {
        startActivity(new Intent(this, UsageActivity.class));
        finish();
    }
}
