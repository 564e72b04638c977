package cell;

/**
 * A cell as the device's cell list names it: whether the device is registered on it (1) or only
 * sees it (0), and its TelephonyManager network type.
 */
public class CellRecord {
    private final int registered;
    private final int networkType;

    public CellRecord(int registered, int networkType) {
        this.registered = registered;
        this.networkType = networkType;
    }

    public int getRegistered() {
        return this.registered;
    }

    public int getNetworkType() {
        return this.networkType;
    }
}
