package platform.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.data.NetworkSlicingConfig;

import app.device2.NetworkUtils;
import cell.CellIdentityInfo;
import telephony.ServiceStateSnapshot;

import java.util.List;

/**
 * Interface over telephony state, device and SIM identifiers, cell info and listeners.
 */
public interface TelephonyProxy {

    /**
     * Receives cell info updates as a raw List.
     */
    public interface CellInfoCallback {
        void onCellInfoChanged(List list);
    }

    CharSequence getOperatorAlphaLong();

    /**
     * Pairs with unregisterTelephonyCallback; PhoneStateListener registrations go through listen
     * instead.
     */
    void registerTelephonyCallback(TelephonyCallback telephonyCallback);

    String getDeviceSoftwareVersion();

    String getLine1Number();

    String getNetworkOperatorName();

    void requestCellInfoUpdate();

    String getNetworkCountryIso();

    String getSimCountryIso();

    void unregisterTelephonyCallback(TelephonyCallback telephonyCallback);

    boolean isDataEnabled();

    int getDataNetworkType();

    boolean isRoaming();

    boolean isEmergencyOnly();

    int getPhoneCount();

    CellIdentityInfo getCellLocation();

    boolean isVoiceCapable();

    String getImeiForSlot(int i);

    String getNetworkOperator();

    void stopListening();

    String getSimOperator();

    String getSimSerialNumber();

    ServiceStateSnapshot getServiceState();

    int getSimState();

    String getVoiceMailNumber();

    List getNeighboringCellInfos();

    int getCallState();

    void dial(String str);

    boolean hasIccCard();

    void listen(PhoneStateListener phoneStateListener, int i);

    List getAllCellInfo();

    List getAvailableNetworks();

    String getDeviceId();

    /**
     * Returns a proxy scoped to the given subscription.
     */
    TelephonyProxy forSubscription(int i);

    String getMeidForSubscription(int i);

    /**
     * Returns a NetworkUtils.DataRoamingState value, not a signal strength object.
     */
    NetworkUtils.DataRoamingState getSignalStrengths();

    int getNetworkType();

    boolean isRttSupported();

    String getDeviceIdForSlot(int i);

    int getSimCarrierId();

    String getSimCarrierName();

    NetworkSlicingConfig getSlicingConfig();

    int getDataActivity();

    boolean hasCarrierPrivileges();
}
