package com.tm.activities;

import android.os.Bundle;

import com.evnedex.widget.R;

import footer.FooterBar;

/**
 * A navigation screen that only loads its layout. It belongs to the same settings section as
 * ImprintActivity.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // saved state is not passed on, so fragments are not restored
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FooterBar.DEFAULT.attach(this);
    }

    @Override
    public Section currentSection() {
        return Section.SETTINGS;
    }
}
