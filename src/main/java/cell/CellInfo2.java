package cell;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;

import java.util.Objects;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

/**
 * A registered cell's identity as the service-state traces store it: its radio type, MCC, MNC,
 * area code and cell id (-1 where unknown).
 */
public final class CellInfo2 implements JsonWritable {
    public enum CellType {
        UNKNOWN(0),
        GSM(1),
        CDMA(2),
        WCDMA(3),
        LTE(4),
        NR(5),
        TDSCDMA(6);

        private final int code;

        CellType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    private final CellType networkType;
    private final int mcc;
    private final int mnc;
    private final int areaCode;
    private final long cellId;

    public CellInfo2(CellType networkType, int mcc, int mnc, int areaCode, long cellId) {
        this.networkType = networkType;
        this.mcc = mcc;
        this.mnc = mnc;
        this.areaCode = areaCode;
        this.cellId = cellId;
    }

    /** An unknown cell. */
    public static CellInfo2 defaultIdentity() {
        return new CellInfo2(CellType.UNKNOWN, -1, -1, -1, -1L);
    }

    private static int parse(String code) {
        try {
            return code != null ? Integer.parseInt(code) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The identity of a platform CellIdentity; an unknown cell for null or other types. */
    public static CellInfo2 buildFromCellIdentity(CellIdentity identity) {
        if (identity instanceof CellIdentityLte) {
            CellIdentityLte id = (CellIdentityLte) identity;
            return new CellInfo2(CellType.LTE, parse(id.getMccString()), parse(id.getMncString()), id.getTac(), id.getCi());
        }
        if (identity instanceof CellIdentityNr) {
            CellIdentityNr id = (CellIdentityNr) identity;
            return new CellInfo2(CellType.NR, parse(id.getMccString()), parse(id.getMncString()), id.getTac(), id.getNci());
        }
        if (identity instanceof CellIdentityWcdma) {
            CellIdentityWcdma id = (CellIdentityWcdma) identity;
            return new CellInfo2(CellType.WCDMA, parse(id.getMccString()), parse(id.getMncString()), id.getLac(), id.getCid());
        }
        if (identity instanceof CellIdentityGsm) {
            CellIdentityGsm id = (CellIdentityGsm) identity;
            return new CellInfo2(CellType.GSM, parse(id.getMccString()), parse(id.getMncString()), id.getLac(), id.getCid());
        }
        if (identity instanceof CellIdentityTdscdma) {
            CellIdentityTdscdma id = (CellIdentityTdscdma) identity;
            return new CellInfo2(CellType.TDSCDMA, parse(id.getMccString()), parse(id.getMncString()), id.getLac(), id.getCid());
        }
        if (identity instanceof CellIdentityCdma) {
            CellIdentityCdma id = (CellIdentityCdma) identity;
            return new CellInfo2(CellType.CDMA, -1, -1, id.getNetworkId(), id.getBasestationId());
        }
        return defaultIdentity();
    }

    /** The identity of a cell location (no MCC/MNC there). */
    public static CellInfo2 buildFromCellLocation(CellLocationInfo location) {
        if (location == null || !location.isValid()) {
            return defaultIdentity();
        }
        return new CellInfo2(location.isCdma() ? CellType.CDMA : CellType.UNKNOWN, -1, -1, location.areaCode, location.getEci());
    }

    public CellType getNetworkType() {
        return this.networkType;
    }

    public int getMcc() {
        return this.mcc;
    }

    public int getMnc() {
        return this.mnc;
    }

    public int getAreaCode() {
        return this.areaCode;
    }

    public long getCellId() {
        return this.cellId;
    }

    @Override
    public void writeTo(JsonBuilder builder) {
        builder.putInt("t", this.networkType.getCode())
                .putInt("mcc", this.mcc)
                .putInt("mnc", this.mnc)
                .putInt("ac", this.areaCode)
                .putLong("ci", this.cellId);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CellInfo2)) {
            return false;
        }
        CellInfo2 o = (CellInfo2) other;
        return o.networkType == this.networkType && o.mcc == this.mcc && o.mnc == this.mnc
                && o.areaCode == this.areaCode && o.cellId == this.cellId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.networkType, this.mcc, this.mnc, this.areaCode, this.cellId);
    }

    @Override
    public String toString() {
        return this.networkType + " " + this.mcc + "/" + this.mnc + " " + this.areaCode + "/" + this.cellId;
    }
}
