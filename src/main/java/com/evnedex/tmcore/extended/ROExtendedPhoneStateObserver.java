package com.evnedex.tmcore.extended;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.VoLteServiceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a TelephonyManager listener for VoLTE events that are found only through reflection.
 * Availability, registration results and state changes all go out under the single action
 * "com.ro.tmc.volte.ssc", and receivers tell them apart by extra key.
 */
public class ROExtendedPhoneStateObserver {

    protected String TAG = "RO.EXTENDED.PHONE.STATE.OBSERVER";

    /**
     * Intent action when the VoLTE service has changed.
     */
    private static final String RO_EXTENDED_VOLTE_SERVICE_STATE_CHANGED_ACTION = "com.ro.tmc.volte.ssc";

    /**
     * Extended VoLTE Broadcast extras
     */
    private static final String EXTRA_VOLTE_SERVICE_STATE_INFO = "EXTRA_VOLTE_SSI";

    /**
     * Extended VoLTE Broadcast extras
     */
    private static final String EXTRA_VOLTE_SERVICE_STATE_TIMESTAMP = "EXTRA_VOLTE_TIMESTAMP";

    /**
     * Broadcast extra telling whether the extended API is available.
     */
    private final String EXTRA_EXTENDED_API_AVAILABLE = "EXTRA_EXTENDED_API_AVAILABLE";

    /**
     * Broadcast extra telling whether the listener registration succeeded.
     */
    private final String EXTRA_EXTENDED_API_REGISTERED = "EXTRA_EXTENDED_API_REGISTERED";

    /**
     * Context shared with the static broadcast method.
     */
    private static Context context = null;

    /**
     * Telephony manager used to register and unregister the listener.
     */
    private TelephonyManager telephonyManager = null;

    /**
     * Listener for the extended API; only set when the extended API is available.
     */
    protected PhoneStateListener listener = null;

    private List<Integer> registeredPhoneStateEvents = new ArrayList<Integer>();

    /**
     * Result of the reflection check done in the constructor.
     */
    private boolean isExtendedApiAvailable = false;


    /**
     * Initializer of this class.
     */
    public ROExtendedPhoneStateObserver(Context ctx) {
        // The class name is appended with no separator, giving
        // "RO.EXTENDED.PHONE.STATE.OBSERVERcom.evnedex.tmcore.extended.ROExtendedPhoneStateObserver".
        TAG = TAG + getClass().getName();

        // The context is static, so every new instance overwrites it and the static broadcast
        // method uses the latest one. It must be set before getTelephonyManager, which reads it.
        context = ctx;
        telephonyManager = getTelephonyManager();

        // Evaluate if an extended API usage is appropriate
        isExtendedApiAvailable = evaluateExtendedAPI();
        // Receivers comparing this value must match the exact strings, including the leading space
        // in " not available".
        ROExtendedAPIManager.sendMessage(context, RO_EXTENDED_VOLTE_SERVICE_STATE_CHANGED_ACTION, EXTRA_EXTENDED_API_AVAILABLE, isExtendedApiAvailable ? "available" : " not available");

        if (isExtendedApiAvailable) {
            // The listener is only created when the API is available. Otherwise it stays null and
            // registerObserver never calls listen.
            listener = new PhoneStateListener() {

                // A null state is dropped and nothing is broadcast.
                public void onVoLteServiceStateChanged(VoLteServiceState serviceState) {
                    if (serviceState != null) {
                        triggerVoLteServiceStateChangedBroadcast(serviceState.toString());
                    }
                }
            };
        }
    }

    /**
     * Triggers a broadcast about the VoLTE service change.
     */
    public static void triggerVoLteServiceStateChangedBroadcast(String voLteServiceStateInfo) {
        // A null info is sent as the text "null". The timestamp is the wall-clock time of the
        // broadcast, not of the event.
        ROExtendedAPIManager.sendMessage(context, RO_EXTENDED_VOLTE_SERVICE_STATE_CHANGED_ACTION, EXTRA_VOLTE_SERVICE_STATE_INFO, voLteServiceStateInfo == null ? "null" : voLteServiceStateInfo, EXTRA_VOLTE_SERVICE_STATE_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Evaluates if an Extended API can be used. This method involves application framework reflection.
     *
     * @return True if extended API is available.
     */
    private boolean evaluateExtendedAPI() {
        // Class.forName on the instance's own class name resolves to the same class, which is then
        // inspected.
        PhoneStateListener baseListener = new PhoneStateListener();

        Reflection ref = null;
        try {
            Class stateBaseListenerClass = Class.forName(baseListener.getClass().getName());
            if (stateBaseListenerClass != null) {
                ref = new Reflection(baseListener, stateBaseListenerClass);
            }
        } catch (ClassNotFoundException e) {
        }

        // Whether PhoneStateListener declares the LISTEN_VOLTE_STATE field.
        boolean android4PhoneStateListenAvailable = false;
        // Whether PhoneStateListener declares the onVoLteServiceStateChanged method.
        boolean android5PhoneStateVolteIstenAvailable = false;
        if (ref != null) {
            // If the class lookup failed, ref stays null and both flags stay false.
            android4PhoneStateListenAvailable = ref.containsDeclaredField("LISTEN_VOLTE_STATE");
            android5PhoneStateVolteIstenAvailable = ref.containsDeclaredMethod("onVoLteServiceStateChanged");
        }

        // Try to find VoLTe Service State class.
        boolean volteServiceStateReferenced = false;

        try {
            Class.forName("android.telephony.VoLteServiceState");
            volteServiceStateReferenced = true;
        } catch (ClassNotFoundException e) {
        }

        // All three checks must pass; a false result leaves the listener null.
        return android4PhoneStateListenAvailable &&
                android5PhoneStateVolteIstenAvailable &&
                volteServiceStateReferenced;
    }

    public boolean isExtendedApiAvailable() {
        return this.isExtendedApiAvailable;
    }

    /**
     * Registers the phone state listener for the given state event and broadcasts
     * whether the registration succeeded.
     */
    public void registerObserver(Integer stateEvent) {
        boolean registered = false;
        // A duplicate event is not listened to again and is reported as "not successful". The
        // event is recorded even when listen is skipped, so repeating it later also reports
        // failure.
        if (registeredPhoneStateEvents != null && registeredPhoneStateEvents.indexOf(stateEvent) <= -1) {
            registeredPhoneStateEvents.add(stateEvent);
            if (listener != null && stateEvent != null && telephonyManager != null) {
                // Each listen call sets this listener's whole event mask to stateEvent.
                telephonyManager.listen(listener, stateEvent);
                registered = true;
            }
        }
        ROExtendedAPIManager.sendMessage(context, RO_EXTENDED_VOLTE_SERVICE_STATE_CHANGED_ACTION, EXTRA_EXTENDED_API_REGISTERED, registered ? "successful" : "not successful");

    }

    /**
     * Unregister the phone state listener for a specific state event.
     */
    public void unregisterObserver(Integer statEvent) {
        // The Integer parameter makes remove(Object) delete the value, not the element at that
        // index; for example, 16384 is removed as a value, never as position 16384.
        if (registeredPhoneStateEvents != null && registeredPhoneStateEvents.indexOf(statEvent) > -1) {
            registeredPhoneStateEvents.remove(statEvent);

            // Stop listening, then listen again to the remaining events.
            if (telephonyManager != null && listener != null) {
                // Listening is cleared first, then the remaining events are applied in list order.
                // With an empty list, the listener stays at LISTEN_NONE.
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                for(Integer event : registeredPhoneStateEvents) {
                    telephonyManager.listen(listener, event);
                }
            }
        }
    }

    /**
     * Unregisters the phone state listener for all events.
     */
    public void unregisterObserver() {
        // The recorded event list is left unchanged, so re-registering the same event afterwards
        // is treated as a duplicate.
        if (telephonyManager != null && listener != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Returns null without a context; every caller checks telephonyManager for null before use.
     */
    private TelephonyManager getTelephonyManager() {
        if (context != null) {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return null;
    }

}
