package app.eventengine;

import android.location.Location;
import android.net.NetworkCapabilities;
import android.telephony.CellInfo;

import java.util.List;

import cell.CellLocationInfo;
import app.cellinfo.CellInfoEntry;
import app.clientip.ClientIpProvider;
import app.clientip.NetworkOperator;
import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.json2.JsonBuilder;
import app.location2.LocationEncoder;
import app.upload.ValueConverter;
import device.services.ServiceLocator;
import platform.services.ConnectivityProxy;
import platform.services.TelephonyProxy;
import telephony.DisplayInfoReport;
import telephony.ServiceStateSnapshot;

/**
 * Assembles JSON snapshots of the current device/network state.
 *
 * <p>Each report is wrapped under the label of a {@link ReportPhase} and includes device
 * information, cellular service state, cell info, location and network capabilities.
 * Telephony data is reported per data/voice subscription on multi-SIM devices.
 */
public abstract class NetworkReportBuilder {

    // --- Public entry points ---

    /**
     * Builds a timed report wrapped in the given phase label, using the current time as the timestamp.
     *
     * @param phase the lifecycle phase (INIT, PRE, or POST)
     * @return a JSON report wrapping the phase-labelled envelope
     */
    public static JsonBuilder buildTimedReport(ReportPhase phase) {
        // Uses the current time; callers that need a fixed timestamp call buildTimedReportAt
        // directly.
        long now = DeviceInfo.getCurrentTimeMillis();
        return buildTimedReportAt(phase, now);
    }

    /**
     * Builds a timed report wrapped in the given phase label at the specified timestamp.
     *
     * @param phase     the lifecycle phase (INIT, PRE, or POST)
     * @param timestamp the wall-clock millisecond timestamp to record
     * @return a JSON report wrapping the phase-labelled envelope
     */
    public static JsonBuilder buildTimedReportAt(ReportPhase phase, long timestamp) {
        CellLocationInfo cellInfo = null;
        // With no session, cellInfo stays null and the cell section is left out of the report.
        if (Monitor.getSession() != null) {
            cellInfo = Monitor.getSession().getCellInfo();
        }
        Location location = Monitor.getLocation();
        return buildReportWith(phase, timestamp, cellInfo, location);
    }

    /**
     * Builds a full environment report wrapped under the phase label.
     *
     * @param phase     the lifecycle phase whose label is used as the JSON key
     * @param timestamp the wall-clock timestamp (milliseconds)
     * @param cellInfo  the current cell info, or null
     * @param location  the current location fix, or null
     * @return a JSON wrapper with the phase key mapping to the full report body
     */
    public static JsonBuilder buildReportWith(ReportPhase phase, long timestamp, CellLocationInfo cellInfo, Location location) {
        // Runs before the body is built, so every later read of getSubscriptionInfo, including the
        // multi-SIM checks, follows this refresh.
        ServiceLocator.getTelephony().requestLocationUpdate();
        JsonBuilder wrapper = new JsonBuilder();
        JsonBuilder body = buildBaseReport(timestamp, cellInfo, location);
        // The whole body sits under one key, e.g. {"envPre": {...}} for PRE.
        wrapper.addObject(phase.getLabel(), body);
        return wrapper;
    }

    /**
     * Phase labels used as the JSON key of a report.
     */
    public enum ReportPhase {
        /**
         * Labels are the JSON keys of the envelope; renaming one changes the key consumers see.
         */
        INIT("envInit"),
        PRE("envPre"),
        POST("envPost");

        private final String label;

        ReportPhase(String label) {
            this.label = label;
        }

        /** Returns the JSON key used for this phase. */
        public String getLabel() {
            return label;
        }
    }

    // --- Core report assembly ---

    /**
     * Assembles the full environment report JSON.
     * Includes all sub-reports: device info, telephony, channel configs,
     * location and network capabilities.
     */
    private static JsonBuilder buildBaseReport(long timestamp, CellLocationInfo cell, Location loc) {
        JsonBuilder report = new JsonBuilder();
        // Taken at assembly time, so "ts" can differ from "tsM", which carries the timestamp the
        // caller passed in.
        long reportTs = DeviceInfo.getCurrentTimeMillis();

        // Header fields are added outside the try below, so they are present even when a later
        // section throws.
        report.addInt("v", 1)
            .addTime("tsM", timestamp)
            .addTime("ts", reportTs)
            .addLong("ert", DeviceInfo.getElapsedRealtime());

        // One try covers every section. The first exception ends assembly, so later sections are
        // missing while the ones already added are kept.
        try {
            ConnectivityProxy connectivity = ServiceLocator.getConnectivity();

            // Active network info and state
            JsonBuilder defaultNetInfo = ValueConverter.convertNetworkInfo(connectivity.getDefaultNetworkInfo());
            report.addObject("aNwI", defaultNetInfo);
            report.addInt("dsm", connectivity.getLinkState().getValue());
            report.addInt("mde", NetworkUtils.getDataState());

            // Telephony info (single vs. multi-SIM)
            if (ServiceLocator.getTelephony().isMultiSim()) {
                // Multi-SIM reports carry tmData and tmVoice instead of tm, so consumers must
                // accept both shapes.
                JsonBuilder dataInfo = buildTelephonyInfo(ServiceLocator.getDataSubscriptionInfo());
                report.addObject("tmData", dataInfo);
                JsonBuilder voiceInfo = buildTelephonyInfo(ServiceLocator.getVoiceSubscriptionInfo());
                report.addObject("tmVoice", voiceInfo);
            } else {
                JsonBuilder telInfo = buildTelephonyInfo(ServiceLocator.getTelephony());
                report.addObject("tm", telInfo);
            }

            // Cell location (if available)
            if (cell != null && cell.getCellIdentity().getCellId() >= 0) {
                // A negative cell id counts as unknown and the section is skipped. The cell JSON
                // is merged into the top level, not nested under a key.
                JsonBuilder cellJson = cell.toJson();
                report.merge(cellJson);
            }

            // Location fix (if available)
            if (loc != null) {
                JsonBuilder locJson = LocationEncoder.toJson(loc);
                report.addObject("Location", locJson);
            }

            // Last recorded event data
            JsonBuilder lastEvent = Monitor.getInstance().getLastEvent();
            if (lastEvent != null) {
                // The last event is merged flat into the report, sharing the top-level key space.
                report.merge(lastEvent);
            }

            // Cell info list
            JsonBuilder cellInfos = buildCellInfos();
            report.addObject("cellInfos", cellInfos);

            // Network capabilities (API 23+)
            JsonBuilder netCaps = buildNetworkCapabilities();
            // Null when the value checked is below 23, no capabilities are available, or reading
            // them failed; the "nwcaps" key is then omitted.
            if (netCaps != null) {
                report.addObject("nwcaps", netCaps);
            }

            // Service state
            addRossState(report);

            // Display info
            addDisplayInfo(report);

            // Physical channel configs
            addPhysicalChannels(report);

            // Airplane mode
            report.addInt("apm", NetworkUtils.getAirplaneMode());

            // Data roaming state
            report.addInt("dre", NetworkUtils.getDataRoamingState().getValue());

            // Monitor state
            Monitor.getInstance().getState().writeTo(report);

            int connectionStatus = ServiceLocator.getWifi().getWifiState();
            report.addInt("ws", connectionStatus);

            // Client IP info
            DeviceMonitor deviceMonitor = Monitor.getSession();
            if (deviceMonitor != null) {
                ClientIpProvider clientIp = deviceMonitor.getSnapshot();
                // "clientIp" is omitted while the snapshot's lastUpdateTime is 0 or less.
                if (clientIp.getLastUpdateTime() > 0L) {
                    JsonBuilder clientJson = clientIp.toJson();
                    report.addObject("clientIp", clientJson);
                }
            }
        } catch (Exception ex) {
            // The exception is logged, not rethrown, and the partially filled report is still
            // returned.
            Monitor.logError(ex);
        }

        return report;
    }

    /**
     * Captures current ServiceState info from cache.
     */
    private static void addRossState(JsonBuilder report) {
        // Without a session no service-state keys are written.
        if (Monitor.getSession() == null) {
            return;
        }
        // The keys follow the SIM mode: rossData and rossVoice for multi-SIM, ross otherwise. Each
        // lookup falls back to the -1 entry, so both keys can hold the same snapshot.
        if (ServiceLocator.getTelephony().isMultiSim()) {
            ServiceStateSnapshot rossData = Monitor.getSession().getCellTracker().getCurrentServiceState();
            if (rossData != null) {
                report.addItem("rossData", rossData);
            }
            ServiceStateSnapshot rossVoice = Monitor.getSession().getCellTracker().getSecondaryServiceState();
            if (rossVoice != null) {
                report.addItem("rossVoice", rossVoice);
            }
        } else {
            ServiceStateSnapshot rossData = Monitor.getSession().getCellTracker().getCurrentServiceState();
            if (rossData != null) {
                report.addItem("ross", rossData);
            }
        }
    }

    /**
     * Adds DisplayInfo data to the report.
     */
    private static void addDisplayInfo(JsonBuilder report) {
        // Without a session no display-info keys are written.
        if (Monitor.getSession() == null) {
            return;
        }
        DisplayInfoCache appTracker = Monitor.getSession().getAppTracker();
        DisplayInfoReport displayInfo = appTracker.getCurrentDisplayInfo();
        if (displayInfo != null) {
            report.addItem("displayInfoData", displayInfo);
        }
        // displayInfoVoice is only added on multi-SIM devices; displayInfoData is written in both
        // modes.
        if (ServiceLocator.getTelephony().isMultiSim()) {
            DisplayInfoReport voiceDisplay = appTracker.getSecondaryDisplayInfo();
            if (voiceDisplay != null) {
                report.addItem("displayInfoVoice", voiceDisplay);
            }
        }
    }

    /**
     * Adds physical channel configs to the report.
     */
    private static void addPhysicalChannels(JsonBuilder report) {
        List<?> channelConfigs = null;
        if (Monitor.getSession() != null) {
            channelConfigs = Monitor.getSession().getWifiTracker().getCurrentChannelConfigs();
        }
        // A null or empty list leaves the key out instead of writing an empty array.
        if (channelConfigs != null && !channelConfigs.isEmpty()) {
            report.addArray("physicalChannelConfig", "e", channelConfigs);
        }
    }

    private static JsonBuilder buildCellInfos() {
        // Each entry is added under the repeated key "cellInfo" with the same nowMs, and "count"
        // matches the list size.
        List<CellInfo> cellInfoList = ServiceLocator.getTelephony().getAllCellInfo();
        long nowMs = DeviceInfo.getCurrentTimeMillis();
        JsonBuilder result = new JsonBuilder();
        result.addInt("v", 1);
        result.addInt("count", cellInfoList.size());
        for (CellInfo ci : cellInfoList) {
            result.addItem("cellInfo", new CellInfoEntry(nowMs, ci, CellInfoEntry.CellInfoType.CELL_INFO));
        }
        return result;
    }

    /**
     * Builds the network capabilities section.
     * Requires API 23+; returns null when no capabilities are available.
     */
    private static JsonBuilder buildNetworkCapabilities() {
        // Returns null when this value is below 23.
        int apiLevel = ServiceLocator.getSdkVersion();
        if (apiLevel < 23) {
            return null;
        }

        JsonBuilder caps = new JsonBuilder();
        NetworkCapabilities netCaps = NetworkUtils.getActiveNetworkCapabilities();
        if (netCaps != null) {
            try {
                // This section has its own version, 2, separate from the report's "v".
                caps.addInt("v", 2);
                caps.addTime("ts", DeviceInfo.getCurrentTimeMillis());

                // Bandwidth
                caps.addInt("dl", netCaps.getLinkDownstreamBandwidthKbps());
                caps.addInt("ul", netCaps.getLinkUpstreamBandwidthKbps());

                // Capabilities (API 23+)
                caps.addBoolean("internet", netCaps.hasCapability(12));
                // Arguments are the platform's integer capability constants, and the key beside
                // each names what it is reported as. Changing a number changes what that key
                // means.
                caps.addBoolean("validated", netCaps.hasCapability(16));
                caps.addBoolean("noVPN", netCaps.hasCapability(15));
                caps.addBoolean("noMeter", netCaps.hasCapability(11));
                caps.addBoolean("noRestr", netCaps.hasCapability(13));

                // API 28+ capabilities
                if (ServiceLocator.isAtLeast(28)) {
                    // These two keys are only written when isAtLeast(28) holds.
                    caps.addBoolean("noRoam", netCaps.hasCapability(18));
                    caps.addBoolean("noCong", netCaps.hasCapability(20));
                }
                return caps;
            } catch (Exception ex) {
                // Any failure drops the whole section, because null makes the caller omit
                // "nwcaps".
                Monitor.logError(ex);
                return null;
            }
        }

        return null;
    }

    /**
     * Builds a telephony information block for the given subscription.
     */
    private static JsonBuilder buildTelephonyInfo(TelephonyProxy subInfo) {
        JsonBuilder info = new JsonBuilder();
        // A null subscription still yields an empty object, so the tm key is written without
        // fields.
        if (subInfo == null) {
            return info;
        }

        // An exception keeps the fields added so far and skips the rest.
        try {
            // Basic telephony properties
            info.addInt("v", 1);
            info.addInt("callState", subInfo.getCallState());
            info.addInt("dataActy", subInfo.getDataActivity());
            info.addInt("dataState", subInfo.getDataState());
            info.addInt("simState", subInfo.getSimState());

            // Roaming flag
            boolean roamingAllowed = NetworkUtils.isAllowedBySim(subInfo);
            // Booleans are written as 1/0 ints here, but as JSON booleans for SimCA.
            info.addInt("roaming", roamingAllowed ? 1 : 0);

            boolean hasIccCard = subInfo.hasIccCard();
            info.addInt("hasIccCard", hasIccCard ? 1 : 0);

            // Network info
            String networkCountryIso = subInfo.getNetworkCountryIso();
            info.addString("nC", networkCountryIso);

            String networkName = subInfo.getNetworkOperatorName();
            info.addString("nO", networkName);

            int networkType = subInfo.getNetworkType();
            info.addInt("nT", networkType);

            int mobileSubtype = NetworkUtils.getMobileSubtype();
            info.addInt("ntc", mobileSubtype);

            // API 30+ only
            if (ServiceLocator.isAtLeast(30)) {
                int regType = NetworkUtils.getDataRegistrationType();
                info.addInt("ntss", regType);
            }

            // Only added when non-empty
            String carrierName = subInfo.getSimOperatorName();
            // "nN" is omitted for an empty name.
            if (carrierName.length() > 0) {
                info.addString("nN", carrierName);
            }

            // Only added when not negative
            int callState = subInfo.getSubscriptionId();
            // "sid" is omitted for negative values such as -1.
            if (callState > -1) {
                info.addInt("sid", callState);
            }

            // SIM operator info
            JsonBuilder opInfo = buildOperatorInfo(subInfo);
            // sC, sO and sN are merged flat into the telephony block, not nested.
            info.merge(opInfo);

            boolean simCA = subInfo.hasCarrierPrivileges();
            info.addBoolean("SimCA", simCA);

            // Test-result fields are merged last, after all other telephony fields.
            info.merge(ValueConverter.convertTestResult(Monitor.getCurrentTest(subInfo)));

        } catch (Exception ex) {
            Monitor.logError(ex);
        }

        return info;
    }

    /**
     * Builds the SIM operator information block.
     */
    private static JsonBuilder buildOperatorInfo(TelephonyProxy subInfo) {
        JsonBuilder info = new JsonBuilder();

        // No try here, so exceptions reach buildTelephonyInfo's catch.
        NetworkOperator operator = NetworkUtils.resolveSimInfo(subInfo);
        info.addString("sC", operator.getCountryCode());
        info.addString("sO", operator.getPlmn());
        String opName = operator.getOperatorName();
        info.addString("sN", opName.length() > 0 ? opName : "");

        return info;
    }
}
