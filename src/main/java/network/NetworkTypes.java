package network;

/**
 * The radio technologies (TelephonyManager.NETWORK_TYPE_* codes, plus Wi-Fi) and the network
 * class (2G to 5G) each belongs to.
 */
public final class NetworkTypes {
    private NetworkTypes() {
    }

    public enum NetworkClass {
        UNKNOWN,
        CLASS_2G,
        CLASS_3G,
        CLASS_4G,
        CLASS_5G,
        WIFI
    }

    public enum NetworkGeneration {
        UNKNOWN(0, "Unknown", NetworkClass.UNKNOWN),
        GPRS(1, "GPRS", NetworkClass.CLASS_2G),
        EDGE(2, "EDGE", NetworkClass.CLASS_2G),
        UMTS(3, "UMTS", NetworkClass.CLASS_3G),
        CDMA(4, "CDMA", NetworkClass.CLASS_2G),
        EVDO_0(5, "EVDO rev. 0", NetworkClass.CLASS_3G),
        EVDO_A(6, "EVDO rev. A", NetworkClass.CLASS_3G),
        RTT(7, "1xRTT", NetworkClass.CLASS_2G),
        HSDPA(8, "HSDPA", NetworkClass.CLASS_3G),
        HSUPA(9, "HSUPA", NetworkClass.CLASS_3G),
        HSPA(10, "HSPA", NetworkClass.CLASS_3G),
        IDEN(11, "iDEN", NetworkClass.CLASS_2G),
        EVDO_B(12, "EVDO rev. B", NetworkClass.CLASS_3G),
        LTE(13, "LTE", NetworkClass.CLASS_4G),
        EHRPD(14, "eHRPD", NetworkClass.CLASS_3G),
        HSPAP(15, "HSPA+", NetworkClass.CLASS_3G),
        GSM(16, "GSM", NetworkClass.CLASS_2G),
        TD_SCDMA(17, "TD-SCDMA", NetworkClass.CLASS_3G),
        IWLAN(18, "IWLAN", NetworkClass.CLASS_4G),
        LTE_CA(19, "LTE-CA", NetworkClass.CLASS_4G),
        NR(20, "NR", NetworkClass.CLASS_5G),
        WIFI(100, "WiFi", NetworkClass.WIFI);

        private final int value;
        private final String label;
        private final NetworkClass networkClass;

        NetworkGeneration(int value, String label, NetworkClass networkClass) {
            this.value = value;
            this.label = label;
            this.networkClass = networkClass;
        }

        public int getValue() {
            return this.value;
        }

        public int toInteger() {
            return this.value;
        }

        public String getName() {
            return this.label;
        }

        public NetworkClass getNetworkClass() {
            return this.networkClass;
        }

        /** UNKNOWN for a code no technology has. */
        public static NetworkGeneration fromValue(int value) {
            for (NetworkGeneration generation : values()) {
                if (generation.value == value) {
                    return generation;
                }
            }
            return UNKNOWN;
        }

        public static NetworkGeneration fromInteger(int value) {
            return fromValue(value);
        }
    }

    public static NetworkClass getNetworkClass(int networkType) {
        return NetworkGeneration.fromValue(networkType).getNetworkClass();
    }

    public static String getName(int networkType) {
        return NetworkGeneration.fromValue(networkType).getName();
    }

    public static NetworkClassInfo getClassInfo(int networkType) {
        return new NetworkClassInfo(NetworkGeneration.fromValue(networkType), networkType);
    }

    public static NetworkClassInfo getNetworkClassInfo(int networkType) {
        return getClassInfo(networkType);
    }
}
