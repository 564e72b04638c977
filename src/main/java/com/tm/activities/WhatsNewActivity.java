/*
 * Shows the what's-new layout with the toolbar's up arrow. BaseActivity's startup routing runs in
 * super.onCreate before the layout is set, and this layout must contain the toolbar view.
 */
package com.tm.activities;

import android.os.Bundle;

import com.evnedex.widget.R;

public class WhatsNewActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whats_new);
    }

    @Override protected void onResume() {
        super.onResume();
        // Re-applied on every resume; it does nothing while no action bar is set.
        enableHomeUp();
    }

    @Override
    public Section currentSection() {
        return Section.SETTINGS;
    }
}
