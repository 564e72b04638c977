package com.tm.opensource;

import android.os.Bundle;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.v_2;

import com.evnedex.widget.R;
import com.tm.activities.BaseActivity;
import com.tm.activities.SectionHost;

import app.licenses.LicenseSelectionListener;
import app.licenses.OpenSourceListFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hosts the license list and one license text in the same fragment_container.
 */
public final class OpenSourceLicensesActivity extends BaseActivity implements LicenseSelectionListener {

    @Override
    public void onLicenseSelected(String licetitle, String filePath) {
        Intrinsics.checkNotNullParameter(licetitle, "title");
        Intrinsics.checkNotNullParameter(filePath, "filePath");

        OpenSourceContentFragment f = OpenSourceContentFragment.factory.newInstance(licetitle, filePath);
        v_2 fm = m1();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        d0_2 ft = fm.o();
        ft.c(R.id.fragment_container, f, "content");
        ft.g(null);
        ft.h();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before the layout is set and the "list" fragment is placed into
        // fragment_container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_licenses);

        v_2 fm = m1();
        Intrinsics.checkNotNullExpressionValue(fm, "getSupportFragmentManager(...)");
        d0_2 ft = fm.o();
        ft.r(R.id.fragment_container, OpenSourceListFragment.class, null, "list");
        ft.h();
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.SETTINGS;
    }

    @Override
    protected void onStart() {
        super.onStart();
        enableHomeUp();
    }

    /**
     * Always returns false for this activity.
     */
    @Override
    public boolean isBackNavigationEnabled() {
        return false;
    }
}
