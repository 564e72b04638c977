/*
 * Displays the imprint layout with an up arrow, fills the app name into tv_appname, and files the
 * screen under the settings section.
 */
package com.tm.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.evnedex.widget.R;

public class ImprintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);
    }

    @Override
    protected void onResume() {
        super.onResume();

        enableHomeUp();

        // Filled on each resume rather than once in onCreate, using the app_name string resource.
        TextView appnameTextView = findViewById(R.id.tv_appname);
        appnameTextView.setText(getString(R.string.app_name));
    }

    @Override
    public Section currentSection() {
        return Section.SETTINGS;
    }
}
