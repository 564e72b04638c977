/*
 * Shown while required permissions are missing. Each time it becomes visible it checks again, and
 * once they are granted it forwards to the next screen and closes itself. Its two buttons, wired
 * through the generated binding, open this app's system settings page or close the task.
 */
package com.tm.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;

import app.permission2.ActivityLauncher;
import ixnebex.IxneBexContext;

public class NoPermissionsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nopermissions);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked in onStart so that returning from system settings re-evaluates the grant.
        if (IxneBexContext.Permissions.hasRequiredPermissions()) {
            openNextScreen();
            finish();
        }
    }

    private void openNextScreen() {
        // Usage access is checked separately; without it the user is sent to the screen that asks
        // for it.
        if (!ActivityLauncher.hasUsageAccess()) {
            startActivity(new Intent(this, UsageAccessPermissionActivity.class));
        } else {
            startActivity(new Intent(this, UsageActivity.class));
        }
    }

    public void showSystemSettings(View view) {
        // Opens the system details page for this package, where the user can grant the missing
        // permissions.
        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void exitApp(View view) {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity.
        androidx.core.app.ActivityCompat.finishAffinity(this);
    }
}
