/*
 * Interface over telephony state: SIM and network operator names, codes and country ISO, cell info
 * and signal strengths, and service, call, data and SIM state. It also covers roaming, multi-SIM
 * configuration, device and subscriber identifiers, and network slicing. Overloads that take a
 * slot, and forSubscription, give per-slot variants. Listeners attach either as a
 * PhoneStateListener with an event value through listen, or as a TelephonyCallback through the
 * register and unregister pair. Actions such as dial, endCall and requestLocationUpdate also go
 * through it.
 */
package platform.services;

import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.data.NetworkSlicingConfig;

import app.device2.NetworkUtils;
import cell.CellIdentityInfo;
import telephony.ServiceStateSnapshot;

import java.util.List;

public interface TelephonyProxy {

    /**
     * Receives the changed list of CellInfo.
     */
    public interface CellInfoCallback {
        void onCellInfoChanged(List<CellInfo> list);
    }

    int getSubscriptionId();

    List<CellInfo> getRegisteredCellInfos();

    String getSimOperatorName();

    CharSequence getSimCarrierIdName();

    void registerTelephonyCallback(TelephonyCallback telephonyCallback);

    String getDeviceSoftwareVersion();

    String getMultiSimConfiguration();

    String getNetworkOperatorName();

    void requestLocationUpdate();

    String getNetworkCountryIso();

    String getSimCountryIso();

    void unregisterTelephonyCallback(TelephonyCallback telephonyCallback);

    boolean isDataEnabled();

    int getDataState();

    boolean isRoaming();

    boolean isMultiSim();

    int getPhoneType();

    CellIdentityInfo getCellLocation();

    boolean isPremiumCapabilityAvailable();

    String getImeiForSlot(int slot);

    String getNetworkOperator();

    void endCall();

    String getSimOperator();

    String getSubscriberId();

    String getSubscriberId(int slot);

    ServiceStateSnapshot getServiceState();

    int getSimState();

    String getTypeAllocationCode();

    String getTypeAllocationCode(int slot);

    List<CellSignalStrength> getCellSignalStrengths();

    int getCallState();

    void dial(String number);

    boolean hasIccCard();

    void listen(PhoneStateListener phoneStateListener, int event);

    List<CellInfo> getAllCellInfo();

    String getDeviceId();

    /**
     * Returns a TelephonyProxy for the given slot argument, so per-slot calls use the same
     * interface.
     */
    TelephonyProxy forSubscription(int slot);

    NetworkUtils.DataRoamingState getDataRoamingState();

    int getNetworkType();

    boolean isSlicingConfigSupported();

    NetworkSlicingConfig getNetworkSlicingConfig();

    int getDataActivity();

    boolean hasCarrierPrivileges();
}
