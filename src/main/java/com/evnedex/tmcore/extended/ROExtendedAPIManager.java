package com.evnedex.tmcore.extended;

import android.content.Context;
import android.content.Intent;

import androidx.i.a.a_2;

/**
 * Holds the extended API observers of this package and registers and unregisters them.
 * <p>
 * Any messages related to the Android extended API (like VoLTE events) are sent to
 * all interested parties as local broadcasts.
 */
public class ROExtendedAPIManager {


    /**
     * This tag is never read in this class.
     */
    protected String TAG = "RO.EXTENDED.API.MANAGER";

    private ROExtendedPhoneStateObserver roExtendedPhoneStateObserver = null;

    private ROExtendedTestObserver roExtendedTestObserver = null;

    /**
     * Initializer of this class. All observers are instantiated here.
     */
    public ROExtendedAPIManager(Context ctx) {
        // The phone state observer broadcasts whether the extended API is available from its own
        // constructor, so creating this manager already sends one broadcast.
        roExtendedPhoneStateObserver = new ROExtendedPhoneStateObserver(ctx);
        roExtendedTestObserver = new ROExtendedTestObserver(ctx);
    }

    /**
     * Register internal VoLTE event listener.
     */
    public void registerVoLteStateChangedListener() {
        // When the extended API is unavailable, registerObserver is never called, so no
        // "registered" broadcast is sent either.
        if(roExtendedPhoneStateObserver != null && roExtendedPhoneStateObserver.isExtendedApiAvailable()) {
            // PhoneStateListener.LISTEN_VOLTE_STATE, which is not part of the public SDK
            roExtendedPhoneStateObserver.registerObserver(16384);
        }
    }

    /**
     * RO internal test listener
     * */
    public void registerROExtendedTestListener() {
        if(roExtendedTestObserver != null ){
            roExtendedTestObserver.registerObserver();
        }
    }

    /**
     * Unregisters all actually existing receivers or observers in this scope.
     */
    public void unregisterAllListeners() {
        // Both fields are set in the constructor; the null checks only matter if they are cleared
        // later.
        if(roExtendedPhoneStateObserver!=null) {
            roExtendedPhoneStateObserver.unregisterObserver();
        }
        if (roExtendedTestObserver != null){
            roExtendedTestObserver.unregisterObserver();
        }
    }

    /**
     * Tries to send the provided information as extra to all interested receivers.
     * There is no check to see if the known extra keys can be parsed to the given object type.
     * So please maintain, when observing some broadcasted intent, that correct handling is invoked.
     */
    public static void sendMessage(Context ctx, String action, String key, long value) {
        // The value goes in as a long extra. A receiver must read it with getLongExtra, because
        // getStringExtra on this key returns null.
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra(key, value);
        a_2
                .a(ctx).a(broadcastIntent);
    }

    /**
     * Tries to send the provided information as extra to all interested receivers.
     * There is no check to see if the known extra keys can be parsed to the given object type.
     * So please maintain, when observing some broadcasted intent, that correct handling is invoked.
     */
    public static void sendMessage(Context ctx, String action, String key, String value) {
        // Each call builds a new intent that carries only this one extra.
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra(key, value);
        a_2
                .a(ctx).a(broadcastIntent);
    }

    /**
     * Sends a string extra together with a long extra (for example a timestamp)
     * in a single broadcast.
     */
    public static void sendMessage(Context ctx, String action, String key, String value, String keyExtra, long valueExtra) {
        // Both extras ride on one intent, so a receiver gets the info and its timestamp together.
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra(key, value);
        broadcastIntent.putExtra(keyExtra, valueExtra);
        a_2
                .a(ctx).a(broadcastIntent);
    }
}
