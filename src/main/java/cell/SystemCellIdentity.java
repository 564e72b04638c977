package cell;

import android.telephony.TelephonyManager;

import app.clientip.NetworkOperator;

/**
 * A CDMA cell: system id, network id and base station id (the cell id).
 */
public class SystemCellIdentity extends CellIdentityInfo {
    private final int systemId;
    private final int networkId;
    private final int baseStationId;

    public SystemCellIdentity(NetworkOperator operator, int level, int systemId, int networkId, int baseStationId) {
        super(operator, level);
        this.systemId = systemId;
        this.networkId = networkId;
        this.baseStationId = baseStationId;
    }

    public int getSystemId() {
        return this.systemId;
    }

    public int getNetworkId() {
        return this.networkId;
    }

    @Override
    public long getCellId() {
        return this.baseStationId;
    }

    @Override
    public int getMode() {
        return TelephonyManager.PHONE_TYPE_CDMA;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((SystemCellIdentity) other).systemId == this.systemId
                && ((SystemCellIdentity) other).networkId == this.networkId;
    }

    @Override
    public int hashCode() {
        return (31 * super.hashCode() + this.systemId) * 31 + this.networkId;
    }
}
