package cells;

import android.telephony.CellIdentityGsm;

/** A GSM cell: location area, cell id, ARFCN and the MCC of its network (the band region). */
public class GsmCellInfo extends CellInfo2 {
    private final int lac;
    private final int cid;
    private final int arfcn;
    private final int regionCode;

    GsmCellInfo(int lac, int cid, int arfcn, int regionCode) {
        this.lac = lac;
        this.cid = cid;
        this.arfcn = arfcn;
        this.regionCode = regionCode;
    }

    GsmCellInfo(CellIdentityGsm identity) {
        this(known(identity.getLac()), known(identity.getCid()), known(identity.getArfcn()),
                parseCode(identity.getMccString()));
    }

    public int getLac() {
        return this.lac;
    }

    public int getCid() {
        return this.cid;
    }

    public int getArfcn() {
        return this.arfcn;
    }

    /** The MCC, which tells the GSM band plan (DCS or PCS); -1 when unknown. */
    public int getRegionCode() {
        return this.regionCode;
    }
}
