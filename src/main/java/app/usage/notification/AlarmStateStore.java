/*
 * Persists per-id alarm flags as booleans in shared preferences, under keys made from a fixed
 * prefix and the id. Alongside them it keeps a '#'-joined list of the saved ids, which the next
 * update uses to find old flags to remove. updateAlarms removes the flags named in the stored
 * list, stores the new id list, then writes one flag per map entry. isAlarmSet reads one flag and
 * returns false when none is stored. Both public methods are static synchronized and share the
 * class lock.
 */
package app.usage.notification;

import android.content.SharedPreferences;
import android.util.Log;

import app.prefs.AppPrefs;
import app.prefs.PrefsAccess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

public abstract class AlarmStateStore {
    private static List parseKeys(String joinedKeys) {
        // Handles empty input first because splitting an empty string would give a one-element
        // list rather than an empty one.
        if (joinedKeys.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        try {
            // Arrays.asList returns a fixed-size list, which callers here only read.
            return Arrays.asList(joinedKeys.split("#"));
        } catch (NullPointerException | PatternSyntaxException e) {
            Log.e("TM.NotifAlarmUtils", e.getMessage());
            return Collections.EMPTY_LIST;
        }
    }

    private static String alarmKey(long id) {
        return "KEY_ALARM_" + id;
    }

    public static synchronized boolean isAlarmSet(long id) {
        return PrefsAccess.getPrefs().getBoolean(alarmKey(id), false);
    }

    private static boolean clearStaleAlarms() {
        List keys = parseKeys(AppPrefs.getAlarmIds());
        if (keys.isEmpty()) {
            return true;
        }
        SharedPreferences.Editor editor = PrefsAccess.getPrefs().edit();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            // Rebuilds the same key format as alarmKey, using the stored id text instead of a
            // long.
            editor.remove("KEY_ALARM_" + ((String) it.next()));
        }
        return editor.commit();
    }

    private static String joinKeys(List keys) {
        // Sizes the buffer at about 30 characters per id. The separator goes only between entries,
        // so ids 3 and 7 join as "3#7".
        StringBuilder result = new StringBuilder(keys.size() * 30);
        for (int i = 0; i < keys.size(); i++) {
            result.append(keys.get(i));
            if (i < keys.size() - 1) {
                result.append("#");
            }
        }
        return result.toString();
    }


    private static void saveKeys(List keys) {
        AppPrefs.setAlarmIds(joinKeys(keys));
    }

    private static boolean saveAlarmStates(Map alarms) {
        SharedPreferences.Editor editor = PrefsAccess.getPrefs().edit();
        // The casts assume Long keys and Boolean values; any other entry type throws
        // ClassCastException here.
        for (Map.Entry entry : (Set<Map.Entry<Long, Boolean>>) alarms.entrySet()) {
            editor.putBoolean(alarmKey(((Long) entry.getKey()).longValue()), ((Boolean) entry.getValue()).booleanValue());
        }
        return editor.commit();

    }


    public static synchronized void updateAlarms(Map alarms) {
        // Must run before saveKeys, because it reads the old id list that saveKeys overwrites. The
        // commit results of all three steps are ignored.
        clearStaleAlarms();
        saveKeys(new ArrayList(alarms.keySet()));
        saveAlarmStates(alarms);
    }
}
