/*
 * Interface over IMS state: availability, the registration technology, and whether VoLTE, VoWiFi,
 * video, Wi-Fi calling and cross-SIM calling are enabled. Capability and registration callbacks
 * are registered together with an Executor and removed by passing the same callback object.
 */
package platform.services;

import android.content.Context;
import android.telephony.ims.ImsMmTelManager;
import android.telephony.ims.RegistrationManager;

import java.util.concurrent.Executor;

public interface ImsServiceProxy {

    /**
     * Returns another proxy for the given subscription id, built from the supplied Context.
     */
    ImsServiceProxy createForSubscription(Context context, int subscriptionId);

    void registerCapabilityCallback(Executor executor, ImsMmTelManager.CapabilityCallback capabilityCallback);

    boolean isImsAvailable();

    int getRegistrationTech();

    boolean isVolteEnabled();

    void unregisterCapabilityCallback(ImsMmTelManager.CapabilityCallback capabilityCallback);

    boolean isVowifiEnabled();

    boolean isVtEnabled();

    boolean isWifiCallingEnabled();

    boolean isCrossSimEnabled();

    void registerImsRegistrationCallback(Executor executor, RegistrationManager.RegistrationCallback registrationCallback);

    void unregisterImsRegistrationCallback(RegistrationManager.RegistrationCallback registrationCallback);
}
