/*
 * Hosts the license list and each license text in one container. onCreate places
 * OpenSourceListFragment there only on first creation. A selection arrives through
 * onLicenseSelected, which adds an OpenSourceContentFragment above the list and records a
 * back-stack entry, so Back returns to the list.
 */
package com.tm.opensource;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evnedex.widget.R;
import com.tm.activities.BaseActivity;
import com.tm.activities.SectionHost;

import app.licenses.LicenseSelectionListener;
import app.licenses.OpenSourceListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class OpenSourceLicensesActivity extends BaseActivity implements LicenseSelectionListener {

    @Override
    public void onLicenseSelected(String title, String filePath) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(filePath, "filePath");

        OpenSourceContentFragment f = OpenSourceContentFragment.factory.newInstance(title, filePath);
        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        FragmentTransaction ft = fm.beginTransaction();
        // add, not replace, keeps the list fragment underneath. The back-stack entry lets Back
        // remove only the content fragment.
        ft.add(R.id.fragment_container, f, "content");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_licenses);

        // On recreation the fragment manager restores the existing fragments, so replacing here
        // again would reset what is shown.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, OpenSourceListFragment.class, null, "list");
        ft.commit();
    }

    @Override
    public SectionHost.Section currentSection() {
        // Reports the settings section to the host.
        return SectionHost.Section.SETTINGS;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Turns on the home-up button each time the activity starts.
        enableHomeUp();
    }

    @Override
    public boolean isBackNavigationEnabled() {
        return false;
    }
}
