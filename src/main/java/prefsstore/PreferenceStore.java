package prefsstore;

import android.content.SharedPreferences;

/**
 * Holds the app's shared preferences once TMApp has handed them over, for the preference
 * delegates that read and write single keys.
 */
public final class PreferenceStore {
    private static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static void init(SharedPreferences prefs) {
        preferences = prefs;
    }

    /**
     * Throws until init has run.
     */
    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            throw new IllegalStateException("PreferenceStore.init has not been called");
        }
        return preferences;
    }
}
