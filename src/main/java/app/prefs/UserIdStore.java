package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.eventengine.Monitor;

/**
 * The SDK's user id: a random id made on first use and kept in the SDK's preferences.
 */
public class UserIdStore {
    private static final String PREFS = "ro_user";
    private static final String KEY = "user_id";

    public static synchronized String getUserId() {
        Context context = Monitor.getAppContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
