package app.permission2;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;
import app.prefs.AppPrefs;
import com.tm.TMApp;
import com.tm.permission.RuntimePermissionsActivity;

/**
 * permissionGate is created in onCreate, so hasPermissions and requirePermissions must run only
 * after super.onCreate has returned here.
 */
public abstract class PermissionActivity extends BaseActivity
{
    private ContextProvider permissionGate;

    protected boolean hasPermissions()
    {
        return permissionGate.isEnabled(this);
    }

    /**
     * Redirects only on the first app start; later starts stay on this screen even without
     * permissions. finish() removes this screen so that going back does not return to it.
     */
    protected void requirePermissions()
    {
        if (!hasPermissions())
        {
            if (AppPrefs.isFirstAppStart())
            {
                startPermissionActivity();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TMApp mApp = (TMApp) getApplication();
        permissionGate = mApp.createDataProvider();
    }

    private void startPermissionActivity()
    {
        Intent intent = new Intent(this, RuntimePermissionsActivity.class);
        startActivity(intent);
    }

}
