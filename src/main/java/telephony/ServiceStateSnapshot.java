/*
 * Wraps an Android ServiceState together with derived NR and carrier-aggregation fields, and
 * writes them as compact JSON. The constructor resolves the NR status, copies cell bandwidths and
 * the channel number on SDK 28 and later, and parses several more values out of
 * ServiceState.toString() with KeyValueParser. On SDK 31 and above, NR status comes from
 * registration info, which can query the live telephony lists through the two filter classes and
 * records in a static flag once NR has been seen. Below 31, a reflected getter is used, with text
 * matching as the fallback.
 */
package telephony;

import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthNr;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.lanberio.util.KeyValueParser;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import device.services.ServiceLocator;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ServiceStateSnapshot implements JsonWritable {
    private Integer dataRegState;
    /**
     * Set when the snapshot is constructed, not when the ServiceState was produced.
     */
    long timestamp = DeviceInfo.getCurrentTimeMillis();
    private ServiceState serviceState;
    NrStatus nrStatus = NrStatus.UNKNOWN;
    /**
     * Replaced in the constructor by whatever the parser returns; writeTo skips it if that is
     * null.
     */
    private Boolean carrierAggregation = false;
    private Boolean bandwidthAggregated;
    private String voiceRoamingType = "";
    private String dataRoamingType = "";
    /**
     * Also replaced by the parser; writeTo writes it under arfc only when it is not null.
     */
    private Integer lteEarfcnRsrpBoost = -1;
    /**
     * Stays -1 below SDK 28 and is written as -1 in that case.
     */
    private int channelNumber = -1;
    private List cellBandwidths = Collections.emptyList();

    public enum NrStatus {
        UNKNOWN(-2),
        NONE(-1),
        RESTRICTED(1),
        NOT_RESTRICTED(2),
        CONNECTED(3),
        DISCONNECTED(4);

        private final int code;

        NrStatus(int nrState) {
            this.code = nrState;
        }
        /**
         * Codes 1 to 4 and -1 map to their constants; every other value, including -2 and 0, gives
         * UNKNOWN.
         */
        public static NrStatus fromCode(int code) {
            switch (code) {
                case 1: return RESTRICTED;
                case 2: return NOT_RESTRICTED;
                case 3: return CONNECTED;
                case 4: return DISCONNECTED;
                case -1: return NONE;
                default: return UNKNOWN;
            }
        }
        public int getCode() { return code; }
    }

    /**
     * Static, so it is shared by all snapshots. computeRestrictedState sets it when NR is first
     * detected, and nothing here clears it. From then on, a no-NR result reads DISCONNECTED
     * instead of NOT_RESTRICTED.
     */
    private static Boolean wasRestricted = false;

    public ServiceStateSnapshot(ServiceState serviceState) {
        this.serviceState = serviceState;
        // The argument must be non-null: every path from here on dereferences it.
        this.nrStatus = resolveNrStatus(serviceState);

        if (Build.VERSION.SDK_INT >= 28) {
            // The int array is boxed into a List so that writeTo can emit it with putList.
            this.cellBandwidths = Arrays.stream(serviceState.getCellBandwidths()).boxed().collect(Collectors.toList());
            this.channelNumber = serviceState.getChannelNumber();
        }
        parseExtraFields(serviceState.toString());
        // True only when there is more than one bandwidth entry. This is independent of the parsed
        // carrierAggregation flag and is written as caBw next to ca.
        this.bandwidthAggregated = hasMultipleBandwidths(serviceState);

    }

    public ServiceState getServiceStateInternal() {
        return serviceState;
    }

    public boolean isRoaming() {
        if (serviceState == null) {
            return false;
        }
        return serviceState.getRoaming();
    }

    public String getOperatorNumeric() {
        if (serviceState == null) {
            return "";
        }
        return serviceState.getOperatorNumeric();
    }

    public String getOperatorLongName() {
        if (serviceState == null) {
            return "";
        }
        return serviceState.getOperatorAlphaLong();
    }

    /**
     * -1 stands for a missing ServiceState.
     */
    public int getState() {
        return getStateOrDefault(-1);
    }

    public int getStateOrDefault(int defaultValue) {
        if(serviceState == null) {
            return defaultValue;
        }
        return serviceState.getState();
    }

    public boolean hasServiceState() {
        return serviceState != null;
    }

    public NrStatus getNrStatus() {
        return this.nrStatus;
    }

    public int getDuplexMode() {
        if (serviceState == null) {
            return -1;
        }
        return serviceState.getDuplexMode();
    }

    public boolean isManualSelection() {
        if (serviceState == null) {
            return false;
        }
        return serviceState.getIsManualSelection();
    }

    public boolean isInService() {
        return getState() == ServiceState.STATE_IN_SERVICE;
    }

    /**
     * The fresh ServiceState is forced to state -1, so getState returns -1 and isInService is
     * false. serviceState is still non-null, so writeTo still produces output.
     */
    public static ServiceStateSnapshot createEmpty() {
        ServiceState state = new ServiceState();
        state.setState(-1);
        return new ServiceStateSnapshot(state);
    }

    /**
     * Nothing is added below SDK 30. Each registration info becomes a NetworkRegistrationReport,
     * and the array is written only when at least one exists.
     */
    private static void addRegistrationInfos(ServiceState serviceState, JsonBuilder message) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        List<NetworkRegistrationReport> infos =
                serviceState.getNetworkRegistrationInfoList().stream()
                    .<NetworkRegistrationReport>map(NetworkRegistrationReport.COMPANION::create)
                    .collect(Collectors.toList());
        if (!infos.isEmpty()) {
            message.putArray("networkRegistrationInfos", "nwRegInfo", infos);
        }
    }
    private NrStatus resolveNrStatus(ServiceState serviceState) {
            if (ServiceLocator.getSdkVersion() >= 31) {
        return resolveNrStatusFromRegistration(serviceState);
    } else {
        // Starts at UNKNOWN's code, -2, so a failed or missing reflection lookup falls through to
        // the text checks below.
        int nrStatus = NrStatus.UNKNOWN.getCode();
        try {
            // the NR state getter is hidden, so it is looked up by name
            for (Method aMethod : Class.forName(serviceState.getClass().getName())
                    .getDeclaredMethods()) {
                // The first declared method with either name is invoked and the loop stops. A
                // non-int result throws during the cast, and that is caught below, leaving -2.
                if (aMethod.getName().equals("getNrStatus") || aMethod.getName().equals("getNrState")) {
                    aMethod.setAccessible(true);
                    nrStatus = (int)aMethod.invoke(serviceState);
                    break;
                }
            }
        } catch (Exception e) {
            // The error is logged and resolution continues with the text fallback.
            Monitor.logError(e);
        }
        // Text is checked only when no code was obtained, in the order CONNECTED, NOT_RESTRICTED,
        // RESTRICTED, and the first match wins. If none match, fromCode(-2) yields UNKNOWN; a
        // reflected 3 skips the text checks and yields CONNECTED.
        if (nrStatus == NrStatus.UNKNOWN.getCode()) {
            if (isConnectedText(serviceState.toString())) {
                return NrStatus.CONNECTED;
            }
            if (isNotRestrictedText(serviceState.toString())) {
                return NrStatus.NOT_RESTRICTED;
            }
            if (isRestrictedText(serviceState.toString())) {
                return NrStatus.RESTRICTED;
            }
        }
        return NrStatus.fromCode(nrStatus);
    }
}

    /**
     * Only the first entry accepted by isPsOnWlan is used; if there is none, the result is
     * UNKNOWN. An LTE entry with isEnDcAvailable true goes to the live lists when isNrAvailable is
     * true and isDcNrRestricted is explicitly false, and gives RESTRICTED otherwise. Any other
     * entry gives NONE. Because TRUE.equals and FALSE.equals never match null, a missing
     * isDcNrRestricted key gives RESTRICTED.
     */
    static NrStatus resolveNrStatusFromRegistration(ServiceState serviceState) {
        NetworkRegistrationInfo nrInfo =
                serviceState.getNetworkRegistrationInfoList().stream()
                        .filter(ServiceStateSnapshot::isPsOnWlan)
                        .findFirst()
                        .orElse(null);
        if (nrInfo != null) {
            String info = nrInfo.toString();
            Boolean isNrAvailable = KeyValueParser.getBoolean("isNrAvailable", info);
            Boolean isDcNrRestricted = KeyValueParser.getBoolean("isDcNrRestricted", info);
            Boolean isEnDcAvailable = KeyValueParser.getBoolean("isEnDcAvailable", info);
            if (nrInfo.getAccessNetworkTechnology() == TelephonyManager.NETWORK_TYPE_LTE &&
                    Boolean.TRUE.equals(isEnDcAvailable)) {
                if (Boolean.TRUE.equals(isNrAvailable) &&
                    Boolean.FALSE.equals(isDcNrRestricted)) {
                    return computeRestrictedState();
                }
                return NrStatus.RESTRICTED;
            }
        } else {
            return NrStatus.UNKNOWN;
        }
        return NrStatus.NONE;
    }

    /**
     * When both lists are empty, the result is NOT_RESTRICTED and the static flag is left alone.
     * Otherwise, an NR entry in either list gives CONNECTED and sets the flag; with no NR entry,
     * the flag chooses between DISCONNECTED and NOT_RESTRICTED.
     */
    private static NrStatus computeRestrictedState() {
        List<CellInfo> cellInfos = ServiceLocator.getTelephony().getRegisteredCellInfos();
        List<CellSignalStrength> signalStrengths= ServiceLocator.getTelephony().getCellSignalStrengths();
        if (cellInfos.isEmpty() && signalStrengths.isEmpty()) {
            return NrStatus.NOT_RESTRICTED;
        }
        CellInfo nrCellInfo =
                (CellInfo) cellInfos.stream().filter(new NrCellInfoFilter()).findFirst().orElse(null);

        CellSignalStrength nrSignalStrength =
                (CellSignalStrength) signalStrengths.stream()
                        .filter(new NrSignalStrengthFilter())
                        .findFirst()
                        .orElse(null);
                if (nrCellInfo != null || nrSignalStrength != null) {
                    wasRestricted = true;
                    return NrStatus.CONNECTED;
                }
                if (wasRestricted) {
                    return NrStatus.DISCONNECTED;
                } else {
                    return NrStatus.NOT_RESTRICTED;
                }
    }
    /**
     * Any of the three patterns counts, but the last one needs both substrings to appear in the
     * same text.
     */
    static boolean isConnectedText(String text) {
        return text.contains("nrState=CONNECTED") ||
            text.contains("nsaState=5") ||
            (text.contains("EnDc=true") && text.contains("5G Allocated=true"));
    }

    static boolean isRestrictedText(String text) {
        return text.contains("nrState=RESTRICTED");
    }

    static boolean isNotRestrictedText(String text) {
        return text.contains("nrState=NOT_RESTRICTED");
    }

    /**
     * Always false below SDK 28, because bandwidths are not read there.
     */
    static boolean hasMultipleBandwidths(ServiceState serviceState) {
        if (Build.VERSION.SDK_INT >= 28) {
            int[] cellBandwidths = serviceState.getCellBandwidths();
            if (cellBandwidths.length > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key names depend on the SDK: below 29 they are the m-prefixed names, and from 29 the
     * unprefixed ones, with the boost key starting in capitals. writeTo skips each of these values
     * when it is null.
     */
    private void parseExtraFields(String toStringOfServiceState) {
        dataRegState = KeyValueParser.getInteger("mDataRegState", toStringOfServiceState);
        if (Build.VERSION.SDK_INT < 29) {
            carrierAggregation =
                KeyValueParser.getBoolean("mIsUsingCarrierAggregation", toStringOfServiceState);
            voiceRoamingType = KeyValueParser.getValue("mVoiceRoamingType", toStringOfServiceState);
            dataRoamingType = KeyValueParser.getValue("mDataRoamingType", toStringOfServiceState);
            lteEarfcnRsrpBoost = KeyValueParser.getInteger("mLteEarfcnRsrpBoost", toStringOfServiceState);
        } else {
            carrierAggregation =
                    KeyValueParser.getBoolean("isUsingCarrierAggregation", toStringOfServiceState);
            voiceRoamingType = KeyValueParser.getValue("voiceRoamingType", toStringOfServiceState);
            dataRoamingType = KeyValueParser.getValue("dataRoamingType", toStringOfServiceState);
            lteEarfcnRsrpBoost = KeyValueParser.getInteger("LteEarfcnRsrpBoost", toStringOfServiceState);
        }
    }

    /**
     * True only when the domain equals DOMAIN_PS and the transport type equals
     * NetworkCapabilities.TRANSPORT_WIFI.
     */
    public static boolean isPsOnWlan(NetworkRegistrationInfo nri) {
        return nri.getDomain() == NetworkRegistrationInfo.DOMAIN_PS &&
                nri.getTransportType() == NetworkCapabilities.TRANSPORT_WIFI;
     }

    public static boolean isNrCellInfo(CellInfo cellInfo) {
         return cellInfo instanceof CellInfoNr;
     }

     public static boolean isNrSignalStrength(CellSignalStrength cellSignalStrength) {
         return cellSignalStrength instanceof CellSignalStrengthNr;
     }

    /**
     * Nothing is written when serviceState is null, so val is always true whenever it appears.
     * nrstate is the numeric code (CONNECTED is written as 3), and chan is always present. dplx is
     * written only on SDK 28 and later. Registration infos and the raw toString text come last.
     */
    @Override
    public void writeTo(JsonBuilder dst) {
        if (serviceState != null) {
            dst.putInt("sval", getState())
               .putBoolean("val", hasServiceState())
               .putLong("ts", this.timestamp)
               .putString("on", getOperatorNumeric())
               .putString("oa", getOperatorLongName())
               .putBoolean("ms", isManualSelection())
               .putBoolean("roa", isRoaming())
               .putInt("nrstate", this.nrStatus.getCode());
            if (this.carrierAggregation != null) {
                dst.putBoolean("ca", this.carrierAggregation);
            }
            if (this.bandwidthAggregated != null) {
                dst.putBoolean("caBw", this.bandwidthAggregated);
            }
            if (this.voiceRoamingType != null){
                dst.putString("vroa", this.voiceRoamingType);
            }
            if (this.dataRoamingType != null){
                dst.putString("droa", this.dataRoamingType);
            }
            if (this.lteEarfcnRsrpBoost != null){
                dst.putInt("arfc", this.lteEarfcnRsrpBoost);
            }
            dst.putInt("chan", this.channelNumber);
            if (!this.cellBandwidths.isEmpty()) {
                dst.putList("bandwidth", this.cellBandwidths);
            }
            if (Build.VERSION.SDK_INT >= 28) {
                dst.putInt("dplx", getDuplexMode());
            }
            addRegistrationInfos(serviceState, dst);
            if (serviceState != null) {
                dst.putString("toString", serviceState.toString());
            }
        }
    }
}
