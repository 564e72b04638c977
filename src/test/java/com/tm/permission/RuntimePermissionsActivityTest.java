package com.tm.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.eventengine.Monitor;
import app.eventengine.MonitorTest;
import app.prefs.AppPrefs;
import app.prefs.EulaPrefs;
import app.prefs.PrefsAccess;
import app.state.StateHolder;
import com.ixvoza.ixnebex.runtime.IxneBexService;
import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;

/**
 * The first start's permission screens, after the EULA: runtime permissions (with the background
 * location step), then usage access.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void afterTheEula() {
        PrefsAccess.getPrefs().edit().clear().commit();
        EulaPrefs.setEulaAccepted(true);
        // What the system grants at install; usage access is off until the user turns it on.
        Shadows.shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.RECEIVE_BOOT_COMPLETED");
        usageAccess(AppOpsManager.MODE_DEFAULT);
    }

    private void usageAccess(int mode) {
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** The system permission dialog: the user allows all it asks for. */
    private String[] allow(Activity activity) {
        return answer(activity, true);
    }

    private String[] answer(Activity activity, boolean allow) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult dialog = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        String[] names = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (allow) {
            Shadows.shadowOf(app).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Shadows.shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        ShadowLooper.idleMainLooper();
        return names;
    }

    private static String next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void grantThenSkipUsageAccessLeadsToTheUsageScreen() {
        // The usage screen sends the first start to the permissions screen.
        Activity usage = Robolectric.buildActivity(UsageActivity.class).create().get();
        assertTrue(usage.isFinishing());
        assertEquals(RuntimePermissionsActivity.class.getName(), next(usage));

        Activity permissions = Robolectric.buildActivity(RuntimePermissionsActivity.class).setup().get();
        permissions.findViewById(R.id.btn_grant_permissions).performClick();
        assertEquals(Arrays.asList("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE"), Arrays.asList(allow(permissions)));

        // Location granted: the hint for the background step, whose button asks for it.
        TextView hintAction = permissions.findViewById(R.id.bav_bg_request_hint).findViewById(R.id.alertActionRight);
        assertTrue(hintAction.isShown());
        assertEquals(permissions.getString(R.string.runtime_permissions_bg_continue), hintAction.getText().toString());
        hintAction.performClick();
        assertEquals(Arrays.asList("android.permission.ACCESS_BACKGROUND_LOCATION"), Arrays.asList(allow(permissions)));

        assertFalse(AppPrefs.isFirstAppStart());
        assertTrue(permissions.isFinishing());
        String opened = null;
        for (Intent started; (started = Shadows.shadowOf(permissions).getNextStartedActivity()) != null; ) {
            opened = started.getComponent() != null ? started.getComponent().getClassName() : opened;
        }
        assertEquals(UsageAccessPermissionActivity.class.getName(), opened);

        Activity access = Robolectric.buildActivity(UsageAccessPermissionActivity.class).setup().get();
        access.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, Shadows.shadowOf(access).getNextStartedActivity().getAction());
        access.findViewById(R.id.btn_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(access.isFinishing());
        assertEquals(UsageActivity.class.getName(), next(access));
    }

    @Test
    public void theGrantMakesTheSdkActiveAndEnqueuesTheSamplingAgain() throws Exception {
        // Started without location: the SDK waits in its heartbeat phase, the sampling is cancelled.
        MonitorTest.startSdk();
        assertEquals(StateHolder.Phase.HEARTBEAT, Monitor.getStateMachine().getState());
        Shadows.shadowOf(app).clearStartedServices();
        Activity permissions = Robolectric.buildActivity(RuntimePermissionsActivity.class).setup().get();
        permissions.findViewById(R.id.btn_grant_permissions).performClick();
        allow(permissions);
        permissions.findViewById(R.id.bav_bg_request_hint).findViewById(R.id.alertActionRight).performClick();
        allow(permissions);

        // The system runs the SDK's service that the screen started.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(IxneBexService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(IxneBexService.class, service).create().startCommand(0, 1);
        assertEquals(StateHolder.Phase.ACTIVE, Monitor.getStateMachine().getState());
        assertEquals(WorkInfo.State.ENQUEUED, sampling());
    }

    private WorkInfo.State sampling() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("USAGE_SAMPLING").get().get(0).getState();
    }

    @Test
    public void deniedLocationSkipsTheBackgroundStep() throws Exception {
        Activity permissions = Robolectric.buildActivity(RuntimePermissionsActivity.class).setup().get();
        permissions.findViewById(R.id.btn_grant_permissions).performClick();
        answer(permissions, false);
        // Without location the sampling stays cancelled.
        assertEquals(WorkInfo.State.CANCELLED, sampling());

        assertFalse(permissions.findViewById(R.id.bav_bg_request_hint).isShown());
        assertFalse(AppPrefs.isFirstAppStart());
        assertTrue(permissions.isFinishing());
        assertEquals(UsageAccessPermissionActivity.class.getName(), next(permissions));
    }

    @Test
    public void usageAccessGrantedInSettingsMovesOnWhenTheUserComesBack() {
        org.robolectric.android.controller.ActivityController<UsageAccessPermissionActivity> screen =
                Robolectric.buildActivity(UsageAccessPermissionActivity.class).setup();
        assertFalse(screen.get().isFinishing());

        screen.pause().stop();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        screen.restart().start().resume();

        assertTrue(screen.get().isFinishing());
        assertEquals(UsageActivity.class.getName(), next(screen.get()));
    }
}
