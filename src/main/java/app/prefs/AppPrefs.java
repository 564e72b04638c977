/*
 * Static getters and setters over the shared preference store in PrefsAccess, with one fixed key
 * per setting. Each getter passes the default that is returned while its key has never been
 * written. Writes go through the inherited put helpers, which call apply, so a read that follows a
 * write in the same process already sees the new value.
 */
package app.prefs;

public abstract class AppPrefs extends PrefsAccess {

    public static String getAlarmIds() {
        // Returns an empty string until setAlarmIds stores something.
        return getString("KEY_ALARM_IDS", "");
    }

    public static String getAppTheme() {
        // Themes are stored as strings, and "0" is returned until one is set.
        return getString("KEY_APP_THEME", "0");
    }

    public static int getAppVersionCode() {
        // Returns 0 until setAppVersionCode is first called.
        return getInt("KEY_APP_VERSION_CODE", 0);
    }

    public static String getWidgetTheme() {
        return getString("KEY_WIDGET_THEME", "0");
    }

    public static int incrementOptimizationRequestCount() {
        // An absent key counts as 0, so the first call stores and returns 1. A stored 2 becomes 3.
        int increased = getInt("KEY_APP_OPTIMIZATION_REQUEST_COUNT", 0) + 1;
        putInt("KEY_APP_OPTIMIZATION_REQUEST_COUNT", increased);
        return increased;
    }

    public static boolean isDebugMode() {
        return getBoolean("KEY_DEBUG_MODE", false);
    }

    public static boolean isFirstAppStart() {
        // The default is true, so an install that never wrote this key reports a first start.
        return getBoolean("KEY_FIRST_APP_START", true);
    }

    public static boolean isSpeedNotification() {
        return getBoolean("KEY_SPEED_NOTIFICATION", false);
    }

    public static boolean isStMobileWarn() {
        // The default is true, so the warning is on until it is explicitly turned off.
        return getBoolean("KEY_ST_MOBILE_WARN", true);
    }

    public static boolean isVtMobileWarn() {
        // The default is true, so the warning is on until it is explicitly turned off.
        return getBoolean("KEY_VT_MOBILE_WARN", true);
    }

    public static boolean isWhatsNewEnabled() {
        // The default is true until setWhatsNewEnabled(false) is stored.
        return getBoolean("KEY_WHATS_NEW_ENABLED", true);
    }

    public static boolean isWizardShow() {
        return getBoolean("KEY_WIZZARD_SHOW", false);
    }

    public static boolean isShowWhatsNew() {
        return getBoolean("KEY_SHOW_WHATS_NEW", false);
    }

    public static void setAlarmIds(String ids) {
        putString("KEY_ALARM_IDS", ids);
    }

    public static void setAppTheme(String theme) {
        putString("KEY_APP_THEME", theme);
    }

    public static void setAppVersionCode(int versionCode) {
        putInt("KEY_APP_VERSION_CODE", versionCode);
    }

    public static void setDebugMode(boolean value) {
        putBoolean("KEY_DEBUG_MODE", value);
    }

    public static void setFirstAppStart(boolean value) {
        putBoolean("KEY_FIRST_APP_START", value);
    }

    public static void setWhatsNewEnabled(boolean value) {
        putBoolean("KEY_WHATS_NEW_ENABLED", value);
    }

    public static void setWizardShow(boolean value) {
        putBoolean("KEY_WIZZARD_SHOW", value);
    }

    public static void setShowWhatsNew(boolean value) {
        putBoolean("KEY_SHOW_WHATS_NEW", value);
    }

    public static void setStMobileWarn(boolean value) {
        putBoolean("KEY_ST_MOBILE_WARN", value);
    }

    public static void setVtMobileWarn(boolean value) {
        putBoolean("KEY_VT_MOBILE_WARN", value);
    }

    public static void setWidgetTheme(String theme) {
        putString("KEY_WIDGET_THEME", theme);
    }

    /**
     * After this, the next incrementOptimizationRequestCount returns 1.
     */
    public static void resetOptimizationRequestCount() {
        putInt("KEY_APP_OPTIMIZATION_REQUEST_COUNT", 0);
    }
}
