package iad;

/**
 * What the home router (internet access device) reported during a test: its model and the line's
 * down- and uplink bitrate, and which query got it (status page or UPnP SOAP call).
 */
public final class IadResult {
    private final QueryType queryType;
    private final String deviceModel;
    private final long downlinkBitrate;
    private final long uplinkBitrate;

    private IadResult(QueryType queryType, String deviceModel, long downlinkBitrate, long uplinkBitrate) {
        this.queryType = queryType;
        this.deviceModel = deviceModel == null ? "" : deviceModel;
        this.downlinkBitrate = downlinkBitrate;
        this.uplinkBitrate = uplinkBitrate;
    }

    public static IadResult create(QueryType queryType, String deviceModel, long downlinkBitrate, long uplinkBitrate) {
        return new IadResult(queryType, deviceModel, downlinkBitrate, uplinkBitrate);
    }

    public QueryType getQueryType() {
        return this.queryType;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public long getDownlinkBitrate() {
        return this.downlinkBitrate;
    }

    public long getUplinkBitrate() {
        return this.uplinkBitrate;
    }

    public enum QueryType {
        UNKNOWN(0), STATUS_PAGE(1), SOAP(2);

        private final int value;

        QueryType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static QueryType fromValue(int value) {
            for (QueryType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
