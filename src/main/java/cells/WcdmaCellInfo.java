package cells;

import android.telephony.CellIdentityWcdma;

/**
 * A UMTS cell. It is a GSM-family cell: LAC and the 16-bit cell id as for GSM, plus the full
 * 28-bit cell id (RNC id and cell id) and the UARFCN.
 */
public class WcdmaCellInfo extends GsmCellInfo {
    private final int extendedCellId;
    private final int uarfcn;

    WcdmaCellInfo(int lac, int extendedCellId, int uarfcn, int regionCode) {
        super(lac, extendedCellId < 0 ? -1 : extendedCellId & 0xffff, -1, regionCode);
        this.extendedCellId = extendedCellId;
        this.uarfcn = uarfcn;
    }

    WcdmaCellInfo(CellIdentityWcdma identity) {
        this(known(identity.getLac()), known(identity.getCid()), known(identity.getUarfcn()),
                parseCode(identity.getMccString()));
    }

    /** RNC id and cell id together (28 bits), -1 when unknown. */
    public int getExtendedCellId() {
        return this.extendedCellId;
    }

    public int getUarfcn() {
        return this.uarfcn;
    }
}
