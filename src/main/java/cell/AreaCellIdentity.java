package cell;

import android.telephony.TelephonyManager;

import app.clientip.NetworkOperator;

/**
 * A cell of a location/tracking area (GSM, UMTS, LTE, NR): the area code and the cell id.
 */
public class AreaCellIdentity extends CellIdentityInfo {
    private final int areaCode;
    private final long cellId;

    public AreaCellIdentity(NetworkOperator operator, int level, int areaCode, long cellId) {
        super(operator, level);
        this.areaCode = areaCode;
        this.cellId = cellId;
    }

    public int getAreaCode() {
        return this.areaCode;
    }

    @Override
    public long getCellId() {
        return this.cellId;
    }

    @Override
    public int getMode() {
        return TelephonyManager.PHONE_TYPE_GSM;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((AreaCellIdentity) other).areaCode == this.areaCode;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + this.areaCode;
    }
}
