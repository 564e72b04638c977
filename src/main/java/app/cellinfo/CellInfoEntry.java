package app.cellinfo;

import android.telephony.CellIdentity;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import cell.CellInfo2;
import kotlin.jvm.internal.Intrinsics;

/**
 * One platform CellInfo as a report entry: when it was read, what kind of entry it is, whether the
 * device is registered on the cell, the cell's identity (CellInfo2: radio type, MCC, MNC, area
 * code, cell id) and its signal (dBm, level 0-4, ASU).
 */
public final class CellInfoEntry implements JsonWritable {

    /** What the entry was read as; the code is written under "t". */
    public enum CellInfoType {
        CELL_INFO(1);

        private final int code;

        CellInfoType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    private final long timestampMs;
    private final CellInfo cellInfo;
    private final CellInfoType type;

    public CellInfoEntry(long timestampMs, CellInfo cellInfo, CellInfoType type) {
        Intrinsics.checkNotNullParameter(cellInfo, "cellInfo");
        Intrinsics.checkNotNullParameter(type, "type");
        this.timestampMs = timestampMs;
        this.cellInfo = cellInfo;
        this.type = type;
    }

    /** The identity of the cell; an unknown cell for a radio type it does not know. */
    private static CellIdentity identityOf(CellInfo info) {
        if (info instanceof CellInfoLte) {
            return ((CellInfoLte) info).getCellIdentity();
        }
        if (info instanceof CellInfoNr) {
            return ((CellInfoNr) info).getCellIdentity();
        }
        if (info instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) info).getCellIdentity();
        }
        if (info instanceof CellInfoGsm) {
            return ((CellInfoGsm) info).getCellIdentity();
        }
        if (info instanceof CellInfoTdscdma) {
            return ((CellInfoTdscdma) info).getCellIdentity();
        }
        if (info instanceof CellInfoCdma) {
            return ((CellInfoCdma) info).getCellIdentity();
        }
        return null;
    }

    /** The signal of the cell, or null for a radio type it does not know. */
    private static CellSignalStrength signalOf(CellInfo info) {
        if (info instanceof CellInfoLte) {
            return ((CellInfoLte) info).getCellSignalStrength();
        }
        if (info instanceof CellInfoNr) {
            return ((CellInfoNr) info).getCellSignalStrength();
        }
        if (info instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) info).getCellSignalStrength();
        }
        if (info instanceof CellInfoGsm) {
            return ((CellInfoGsm) info).getCellSignalStrength();
        }
        if (info instanceof CellInfoTdscdma) {
            return ((CellInfoTdscdma) info).getCellSignalStrength();
        }
        if (info instanceof CellInfoCdma) {
            return ((CellInfoCdma) info).getCellSignalStrength();
        }
        return null;
    }

    @Override
    public void writeTo(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        builder.putTime("ts", this.timestampMs)
                .putInt("t", this.type.getCode())
                .putBoolean("reg", this.cellInfo.isRegistered())
                .putObject("id", CellInfo2.buildFromCellIdentity(identityOf(this.cellInfo)));
        CellSignalStrength signal = signalOf(this.cellInfo);
        // A radio type without a known signal class writes no signal keys.
        if (signal != null) {
            builder.putInt("dbm", signal.getDbm())
                    .putInt("lvl", signal.getLevel())
                    .putInt("asu", signal.getAsuLevel());
        }
    }
}
