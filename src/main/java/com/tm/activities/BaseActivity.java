/*
 * Base for the app's screens. In onCreate it may send the user elsewhere: to the permission
 * request, the setup wizard, the what's-new startup screen or the splash, before the subclass
 * shows anything. In onStart it then wires up the toolbar, the device tracker, the footer bar and
 * the rating prompt. The rating prompt is created in onCreate and run in onStart, and that
 * lifecycle order is what keeps it non-null when it runs. Subclasses supply currentSection() from
 * SectionHost and must have a view with id toolbar in their layout, or every start throws.
 */
package com.tm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import device.DeviceTracker;
import footer.FooterBar;
import app.permission2.PermissionActivity;
import app.prefs.AppPrefs;
import com.evnedex.widget.R;
import com.lanberio.util.ActivityTask;
import com.lanberio.util.AppRatingPrompt;
import com.tm.wizard.SetupWizardActivity;
import ixnebex.IxneBexContext;

public abstract class BaseActivity extends PermissionActivity implements SectionHost {
    /**
     * Built from the concrete subclass's name, so a WhatsNewActivity gets the tag
     * "TM.WhatsNewActivity".
     */
    protected final String logTag = "TM." + getClass().getSimpleName();

    private Toolbar toolbar;
    private DeviceTracker tracker;
    private ActivityTask sessionTracker;

    /**
     * Finishing right after the start removes the current screen from the back stack, so Back does
     * not return to it.
     */
    private void launchAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    private void initToolbar() {
        // Looked up in onStart, after the subclass has set its content view in onCreate; a layout
        // without this id fails here on every start.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Toolbar element (+id/toolbar) must be provided in the layout!");
        }
        setSupportActionBar(toolbar);
    }

    private void launchSetupWizard() {
        launchAndFinish(SetupWizardActivity.oobeIntent(this));
    }

    private void launchSplash() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the existing task, so the splash becomes its
        // only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchAndFinish(intent);
    }

    private void launchStartup() {
        Intent intent = new Intent(this, StartupActivity.class);
        launchAndFinish(intent);
    }

    /**
     * Sets the back button (home/up) in toolbar as return to previous screen
     */
    protected void enableHomeUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected DeviceTracker getTracker() {
        return tracker;
    }

    public boolean isBackNavigationEnabled() {
        return true;
    }

    @Override
    public boolean isSectionSupported(Section section) {
        return true;
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The checks run in this order and at most one launch happens. Permissions come before the
        // wizard, what's-new and splash; the splash only while the SDK runs in neither phase.
        if (!hasPermissions()) {
            requirePermissions();
        } else if (AppPrefs.isWizardShow()) {
            launchSetupWizard();
        } else if (AppPrefs.isShowWhatsNew() && AppPrefs.isWhatsNewEnabled()) {
            launchStartup();
        } else if (!IxneBexContext.isActive() && !IxneBexContext.isHeartbeat()) {
            launchSplash();
        }

        // Created even when one of the launches above has already finished this screen; onStart
        // executes it later.
        sessionTracker = new AppRatingPrompt(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home/up item is handled here, by acting like Back; every other item
        // goes to the superclass.
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }

    @Override protected void onStart() {
        super.onStart();
        initToolbar();

        // Registration and footer attachment repeat on every start, not only the first one.
        tracker = DeviceTracker.INSTANCE;
        tracker.register(this);
        FooterBar.DEFAULT.attach(this);

        sessionTracker.execute();
    }
}
