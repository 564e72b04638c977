package device;

import android.app.Activity;
import android.content.Intent;

import com.tm.activities.SectionHost;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen that was started last and opens the screen of a section from it.
 */
public final class DeviceTracker {
    public static final DeviceTracker INSTANCE = new DeviceTracker();

    private WeakReference<Activity> current = new WeakReference<>(null);

    private DeviceTracker() {
    }

    public void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /**
     * Does nothing when no screen is registered or when the registered screen already shows the
     * section. The caller has asked the screen first (FooterBar; a screen's own confirm dialog
     * opens the section once the user agrees).
     */
    public void openSection(SectionHost.Section section) {
        Activity activity = current.get();
        if (activity == null) {
            return;
        }
        if (activity instanceof SectionHost) {
            SectionHost host = (SectionHost) activity;
            if (host.currentSection() == section) {
                return;
            }
        }
        Intent intent = new Intent().setClassName(activity, activityOf(section));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    private static String activityOf(SectionHost.Section section) {
        switch (section) {
            case SPEED:
                return "com.tm.activities.SpeedTestActivity";
            case QUALITY:
                return "com.tm.coverage.CoverageActivity";
            case DEVICE:
                return "com.tm.activities.DeviceActivity";
            case SETTINGS:
                return "com.tm.activities.SettingsActivity";
            case DEBUG:
                return "com.tm.activities.DebugActivity";
            case USAGE:
            default:
                return "com.tm.usage.UsageActivity";
        }
    }
}
