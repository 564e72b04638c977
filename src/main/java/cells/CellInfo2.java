package cells;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import java.util.List;

import device.services.ServiceLocator;
import platform.services.TelephonyProxy;

/**
 * The serving cell's details as the device screen shows them: one subclass per radio technology
 * (GSM, UMTS as a GSM-family cell, LTE, CDMA). Unknown values are -1.
 */
public abstract class CellInfo2 {

    /** The details of a platform cell, or null for another technology (NR, TD-SCDMA) or null. */
    public static CellInfo2 from(CellInfo info) {
        if (info instanceof CellInfoLte) {
            return new LteCellInfo(((CellInfoLte) info).getCellIdentity());
        }
        if (info instanceof CellInfoWcdma) {
            return new WcdmaCellInfo(((CellInfoWcdma) info).getCellIdentity());
        }
        if (info instanceof CellInfoGsm) {
            return new GsmCellInfo(((CellInfoGsm) info).getCellIdentity());
        }
        if (info instanceof CellInfoCdma) {
            return new CdmaCellInfo(((CellInfoCdma) info).getCellIdentity());
        }
        return null;
    }

    /** The first registered cell of the default subscription, or null when none is known. */
    public static CellInfo2 getRegistered() {
        TelephonyProxy telephony = ServiceLocator.getTelephony();
        List<CellInfo> cells = telephony != null ? telephony.getRegisteredCellInfos() : null;
        if (cells == null) {
            return null;
        }
        for (CellInfo cell : cells) {
            if (cell != null && cell.isRegistered()) {
                return from(cell);
            }
        }
        return null;
    }

    static int parseCode(String code) {
        try {
            return code != null ? Integer.parseInt(code) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A platform value, -1 for CellInfo.UNAVAILABLE (Integer.MAX_VALUE). */
    static int known(int value) {
        return value == Integer.MAX_VALUE ? -1 : value;
    }
}
