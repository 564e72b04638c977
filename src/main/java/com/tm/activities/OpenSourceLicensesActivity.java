/*
 * Hosts a license list fragment and, when the list calls showLicenseContent through
 * LicenseListener, adds a content fragment on top of it in the same container. The showingContent
 * flag records whether that content fragment is on the back stack. Both the system back key and
 * the toolbar home button read this flag: when it is set, they pop the content back to the list
 * instead of leaving the activity. onResume initialises the toolbar and adds a list fragment each
 * time it runs.
 */
package com.tm.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.evnedex.widget.R;
import com.tm.fragments.LicenseContentFragment;
import com.tm.fragments.LicenseListFragment;
import com.tm.fragments.LicenseListener;

public class OpenSourceLicensesActivity extends BaseActivity implements LicenseListener {

    /**
     * True from showLicenseContent until the next hideLicenseContent; decides whether back and
     * home pop the content or fall through to the default handling.
     */
    private boolean showingContent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_licenses);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initToolbar();
        showLicenseList();
    }

    private void showLicenseList() {
        LicenseListFragment fragment = new LicenseListFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "list")
                .commit();
    }

    private void hideLicenseContent(){
        // Pops synchronously, so the content fragment is already removed when the flag is cleared.
        getFragmentManager().popBackStackImmediate();
        showingContent = false;
    }

    @Override
    public void showLicenseContent(String library, String license) {
        LicenseContentFragment fragment = LicenseContentFragment.newInstance(library, license);
        // The content is added over the list rather than replacing it, and recorded on the back
        // stack so hideLicenseContent can pop back to the list.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "content")
                .addToBackStack(null)
                .commit();
        showingContent = true;
    }

    @Override
    public NavigationActivity.NavigationSection getNavigationSection() {
        return NavigationActivity.NavigationSection.SETTINGS;
    }

    @Override
    public void onBackPressed() {
        if(showingContent) {
            hideLicenseContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(showingContent) {
                    hideLicenseContent();
                    return true;
                }
                // Home with no content shown goes on to the base class handling.
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
