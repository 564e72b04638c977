package cell;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Objects;

import app.clientip.NetworkOperator;
import app.device2.DeviceInfo;
import radio.RadioState;

/**
 * The serving cell as the SDK records it: its network operator, the signal level (0-4, -1 when
 * unknown) and when it was read. A cell of an area (GSM, UMTS, LTE, NR) is an AreaCellIdentity, a
 * CDMA cell a SystemCellIdentity; this base class stands for an unknown cell.
 */
public class CellIdentityInfo {
    private final NetworkOperator operator;
    private final int level;
    private final long timestamp;
    private int dbm = CellInfo.UNAVAILABLE;
    private int subscriptionId = -1;

    public CellIdentityInfo() {
        this(new NetworkOperator(NetworkOperator.Type.UNKNOWN), -1);
    }

    protected CellIdentityInfo(NetworkOperator operator, int level) {
        this.operator = operator != null ? operator : new NetworkOperator(NetworkOperator.Type.UNKNOWN);
        this.level = level;
        this.timestamp = DeviceInfo.getCurrentTimeMillis();
    }

    /** The cell of a CellLocation (GSM/UMTS/LTE area cell or CDMA cell), with the operator. */
    public static CellIdentityInfo fromCellLocation(CellLocation location, NetworkOperator operator) {
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            return new AreaCellIdentity(operator, -1, gsm.getLac(), gsm.getCid());
        }
        if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) location;
            return new SystemCellIdentity(operator, -1, cdma.getSystemId(), cdma.getNetworkId(), cdma.getBaseStationId());
        }
        return new CellIdentityInfo(operator, -1);
    }

    /** The cell of a registered CellInfo with its signal level and dBm; an unknown cell for null. */
    public static CellIdentityInfo fromCellInfo(CellInfo info) {
        CellIdentityInfo cell = servingCellOf(info);
        if (info != null && Build.VERSION.SDK_INT >= 30) {
            cell.dbm = info.getCellSignalStrength().getDbm();
        }
        return cell;
    }

    private static CellIdentityInfo servingCellOf(CellInfo info) {
        if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            return new AreaCellIdentity(operator(id.getMccString(), id.getMncString()), ((CellInfoLte) info).getCellSignalStrength().getLevel(), id.getTac(), id.getCi());
        }
        if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            return new AreaCellIdentity(operator(id.getMccString(), id.getMncString()), ((CellInfoGsm) info).getCellSignalStrength().getLevel(), id.getLac(), id.getCid());
        }
        if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
            return new AreaCellIdentity(operator(id.getMccString(), id.getMncString()), ((CellInfoWcdma) info).getCellSignalStrength().getLevel(), id.getLac(), id.getCid());
        }
        if (info instanceof CellInfoNr) {
            CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();
            return new AreaCellIdentity(operator(id.getMccString(), id.getMncString()), ((CellInfoNr) info).getCellSignalStrength().getLevel(), id.getTac(), id.getNci() == CellInfo.UNAVAILABLE_LONG ? -1 : id.getNci());
        }
        if (info instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
            return new SystemCellIdentity(new NetworkOperator(NetworkOperator.Type.NETWORK), ((CellInfoCdma) info).getCellSignalStrength().getLevel(), id.getSystemId(), id.getNetworkId(), id.getBasestationId());
        }
        return new CellIdentityInfo();
    }

    private static NetworkOperator operator(String mcc, String mnc) {
        NetworkOperator operator = new NetworkOperator(NetworkOperator.Type.NETWORK);
        if (mcc != null && mnc != null) {
            operator.setOperatorCode(mcc + mnc);
        }
        return operator;
    }

    public NetworkOperator getOperator() {
        return this.operator;
    }

    public int getLevel() {
        return this.level;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /** The signal in dBm as the cell info gave it (from Android 11); CellInfo.UNAVAILABLE if not known. */
    public int getDbm() {
        return this.dbm;
    }

    /** The phone type of the cell: PHONE_TYPE_GSM for an area cell, PHONE_TYPE_CDMA for a CDMA one. */
    public int getMode() {
        return TelephonyManager.PHONE_TYPE_NONE;
    }

    /** The signal observers set the subscription the cell was heard on (-1: the default one). */
    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /** Whether the subscription the cell was heard on serves the domain (data or calls). */
    public boolean hasDomain(RadioState.Domain domain) {
        return RadioState.serves(this.subscriptionId, domain);
    }

    /** The cell id (an NR cell's takes 36 bits), -1 for an unknown cell. */
    public long getCellId() {
        return -1;
    }

    public boolean isValid() {
        return getCellId() >= 0;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && Objects.equals(((CellIdentityInfo) other).operator, this.operator)
                && ((CellIdentityInfo) other).getCellId() == getCellId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.operator, getCellId());
    }

    @Override
    public String toString() {
        return this.operator.getPlmn() + ";" + getCellId() + ";l" + this.level;
    }
}
