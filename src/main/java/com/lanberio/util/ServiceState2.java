/*
 * Reads a stored on/off flag from the private "service_prefs" preferences, answering false when no
 * context is available or the flag was never stored.
 */
package com.lanberio.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.eventengine.Monitor;

public abstract class ServiceState2 {

    private static String stateKey = "KEY_STATE_20140318";

    /**
     * Returns null when Monitor has no context yet, so callers must check for null.
     */
    private static SharedPreferences getPrefs() {
        SharedPreferences result = null;
        final Context ctx = Monitor.getContext();
        if(ctx != null){
            result = ctx.getSharedPreferences("service_prefs", Context.MODE_PRIVATE);
        }
        return result;
    }

    public static boolean isServiceStateOn() {
        final SharedPreferences prefs = ServiceState2.getPrefs();
        if(prefs != null && prefs.contains(ServiceState2.stateKey)) {
            return prefs.getBoolean(ServiceState2.stateKey, false);
        }

        return false;
    }
}
