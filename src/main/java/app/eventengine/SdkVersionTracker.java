package app.eventengine;

import prefs.AppPreferences;

/**
 * Tracks SDK version changes across app updates/downgrades.
 *
 * <p>The current SDK version code is compared against the stored
 * last-known version. Updates are passed to the listener registry.
 */
public abstract class SdkVersionTracker {

    /** The types of SDK version changes that can be detected. */
    public enum SdkChangeType {
        NEW_INSTALLED,
        UPDATED,
        DOWNGRADED,
        NO_CHANGE
    }

    /**
     * Determines the SDK change type between the last-known version and the current SDK.
     *
     * @return the change type
     */
    public static SdkChangeType getSdkChangeType() {
        // The first matching test wins. A new install is checked first, then downgrade, so a
        // downgrade is never reported as UPDATED.
        if (isNewInstall()) {
            return SdkChangeType.NEW_INSTALLED;
        } else if (isDowngrade()) {
            return SdkChangeType.DOWNGRADED;
        } else if (isUpdate()) {
            return SdkChangeType.UPDATED;
        } else {
            return SdkChangeType.NO_CHANGE;
        }
    }

    /** Describes the SDK version change in a human-readable string. */
    static String describeSdkChange() {
        int oldCode = AppPreferences.getLastCorelibVersionCode();
        String oldName = AppPreferences.getLastCorelibVersion();
        int newCode = Monitor.getConfig().getSdkBuildNumber();
        return "previous SDK: v" + oldName + " (vc=" + oldCode
                + "), new SDK: v" + Monitor.getConfig().getSdkVersion()
                + " (vc=" + newCode + ")";
    }

    /**
     * Performs an SDK upgrade check.
     * Stores the version code on a new install and notifies the listener registry on an update.
     */
    public static void checkSdkUpgrade() {
        int deviceState = Monitor.getDeviceState();
        int newCode = Monitor.getConfig().getSdkBuildNumber();
        SdkChangeType changeType = getSdkChangeType();
        // Only NEW_INSTALLED stores the code and only UPDATED notifies listeners. DOWNGRADED and
        // NO_CHANGE do nothing here.
        if (changeType == SdkChangeType.NEW_INSTALLED) {
            AppPreferences.setLastVersionCode(newCode);
        }
        if (changeType == SdkChangeType.UPDATED) {
            Monitor.getListenerRegistry().onSdkChanged(deviceState, newCode);
        }
    }

    /** Returns true if the installed SDK is a downgrade from the last-known version. */
    private static boolean isDowngrade() {
        int oldCode = AppPreferences.getLastCorelibVersionCode();
        int newCode = Monitor.getConfig().getSdkBuildNumber();
        // A code outside 100..100000 on either side, e.g. a stored 0, is never treated as a
        // downgrade.
        boolean oldValid = oldCode >= 100 && oldCode <= 100000;
        boolean newValid = newCode >= 100 && newCode <= 100000;
        return oldValid && newValid && newCode < oldCode;
    }

    /** Returns true if the stored previous version code is zero. */
    private static boolean isNewInstall() {
        return AppPreferences.getLastCorelibVersionCode() == 0;
    }

    /** Returns true if the last-known version is different from the current SDK. */
    private static boolean isUpdate() {
        int lastVersion = AppPreferences.getLastCorelibVersionCode();
        int currentVersion = Monitor.getConfig().getSdkBuildNumber();
        // A current code of 0 or below is never an update.
        return lastVersion != 0 && lastVersion != currentVersion && currentVersion > 0;
    }

    /** Records the current SDK version for future comparison. */
    static void recordSdkVersion() {
        int oldCode = AppPreferences.getLastCorelibVersionCode();
        int newCode = Monitor.getConfig().getSdkBuildNumber();
        // Preferences are written only when the code changes; the name is stored together with the
        // code.
        if (oldCode != newCode) {
            AppPreferences.saveCorelibVersion(newCode, Monitor.getConfig().getSdkVersion());
        }
    }
}
