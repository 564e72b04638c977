package app.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.clientip.NetworkOperator;
import app.eventengine.Monitor;
import device.services.ServiceLocator;
import network.NetworkClassInfo;
import network.NetworkTypes;
import platform.services.TelephonyProxy;

/**
 * The device's data connection as the SDK reads it: which network carries data, its technology,
 * roaming, airplane mode and the SIM's operator.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** TelephonyManager's data roaming setting (Settings.Global.DATA_ROAMING) as reported. */
    public enum DataRoamingState {
        UNKNOWN(-1),
        DISABLED(0),
        ENABLED(1);

        private final int value;

        DataRoamingState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private static Context context() {
        return Monitor.getAppContext();
    }

    private static ConnectivityManager connectivity() {
        Context context = context();
        return context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
    }

    private static TelephonyManager telephony() {
        Context context = context();
        return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }

    /** The active network's capabilities, or null. */
    public static NetworkCapabilities getActiveNetworkCapabilities() {
        ConnectivityManager manager = connectivity();
        if (manager == null) {
            return null;
        }
        try {
            Network network = manager.getActiveNetwork();
            return network != null ? manager.getNetworkCapabilities(network) : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    private static boolean activeHasTransport(int transport) {
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        return capabilities != null && capabilities.hasTransport(transport);
    }

    public static boolean isNetworkConnected() {
        return getActiveNetworkCapabilities() != null;
    }

    public static boolean isWifiConnected() {
        return activeHasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Whether mobile data carries the active network. */
    public static boolean isOnlineNetwork() {
        return activeHasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Whether mobile data is available: with validated true the active network must be a mobile
     * one that reaches the internet, else any mobile active network counts.
     */
    public static boolean isNetworkTypeAvailable(boolean validated) {
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return false;
        }
        return !validated || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Whether the device roams on mobile data (its callers store it as the roaming flag). */
    public static boolean isSimReady() {
        TelephonyManager manager = telephony();
        try {
            return manager != null && manager.isNetworkRoaming();
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }

    /** The data network's technology, UNKNOWN without permission or telephony. */
    public static NetworkClassInfo getNetworkType() {
        return NetworkTypes.getClassInfo(getMobileSubtype());
    }

    /** TelephonyManager.getDataNetworkType, 0 (unknown) without permission. */
    public static int getMobileSubtype() {
        TelephonyManager manager = telephony();
        if (manager == null || !Monitor.permissions().isPhoneStateAllowed()) {
            return 0;
        }
        try {
            return manager.getDataNetworkType();
        } catch (Exception e) {
            Monitor.logError(e);
            return 0;
        }
    }

    /** TelephonyManager.getDataState (DATA_DISCONNECTED … DATA_SUSPENDED), -1 without telephony. */
    public static int getDataState() {
        TelephonyManager manager = telephony();
        return manager != null ? manager.getDataState() : -1;
    }

    /** The data registration's service state, -1 when unknown. */
    public static int getDataRegistrationType() {
        TelephonyManager manager = telephony();
        if (manager == null || !Monitor.permissions().isPhoneStateAllowed()) {
            return -1;
        }
        try {
            ServiceState state = manager.getServiceState();
            return state != null ? state.getState() : -1;
        } catch (Exception e) {
            Monitor.logError(e);
            return -1;
        }
    }

    /** 1 in airplane mode, 0 otherwise, -1 when unknown. */
    public static int getAirplaneMode() {
        Context context = context();
        if (context == null) {
            return -1;
        }
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1);
    }

    public static DataRoamingState getDataRoamingState() {
        Context context = context();
        if (context == null) {
            return DataRoamingState.UNKNOWN;
        }
        int value = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, -1);
        return value == 1 ? DataRoamingState.ENABLED : value == 0 ? DataRoamingState.DISABLED : DataRoamingState.UNKNOWN;
    }

    /** Whether the subscription may roam: it roams and data roaming is enabled. */
    public static boolean isAllowedBySim(TelephonyProxy telephony) {
        return telephony != null && telephony.isRoaming() && getDataRoamingState() == DataRoamingState.ENABLED;
    }

    /** The operator of the subscription's SIM. */
    public static NetworkOperator resolveSimInfo(TelephonyProxy telephony) {
        NetworkOperator operator = new NetworkOperator(NetworkOperator.Type.SIM);
        if (telephony != null) {
            operator.setOperatorCode(telephony.getSimOperator())
                    .setOperatorName(telephony.getSimOperatorName())
                    .setCountryCode(telephony.getSimCountryIso());
        }
        return operator;
    }

    /** The operator of the SIM that carries data. */
    public static NetworkOperator getSimInfo() {
        return resolveSimInfo(ServiceLocator.getDataSubscriptionInfo());
    }

    /** The operator of the network the data subscription is registered on. */
    public static NetworkOperator getCellNetworkInfo() {
        TelephonyProxy telephony = ServiceLocator.getDataSubscriptionInfo();
        NetworkOperator operator = new NetworkOperator(NetworkOperator.Type.NETWORK);
        if (telephony != null) {
            operator.setOperatorCode(telephony.getNetworkOperator())
                    .setOperatorName(telephony.getNetworkOperatorName())
                    .setCountryCode(telephony.getNetworkCountryIso());
        }
        return operator;
    }

    // DebugActivity: the preferred network mode setting (Settings.Global "preferred_network_mode",
    // one value per SIM, comma separated), "N/A" where unreadable.
    public static String getPreferredNetworkMode() {
        Context context = context();
        if (context == null) {
            return "N/A";
        }
        String mode = Settings.Global.getString(context.getContentResolver(), "preferred_network_mode");
        return mode != null ? mode : "N/A";
    }
}
