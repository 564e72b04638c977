/*
 * Stores whether the EULA was accepted under one key, and reads false until setEulaAccepted writes
 * it.
 */
package app.prefs;

public abstract class EulaPrefs extends PrefsAccess {

    private static String eulaKey = "KEY_EULA_ACCEPTED";

    public static boolean isEulaAccepted() {
        return getPrefs().getBoolean(eulaKey, false);
    }

    public static void setEulaAccepted(boolean value) {
        putBoolean(eulaKey, value);
    }
}
