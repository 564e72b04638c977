package cell;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import app.clientip.NetworkOperator;
import app.device2.NetworkUtils;
import app.device2.DeviceInfo;
import app.json2.JsonBuilder;
import network.NetworkClassInfo;
import radio.RadioState;

/**
 * A cell location as the platform reports it (CellLocation), read into its parts: the area code
 * (LAC/TAC, or the CDMA network id), the 16-bit cell id and its extension (the upper bits of a
 * UMTS/LTE cell id, or the CDMA system id), with the time it was read. -1 marks an unknown part.
 */
public class CellLocationInfo {
    public int cellId = -1;
    public int areaCode = -1;
    public int cellIdExtension = -1;
    /** The subscription the location was heard on (-1: the default one); the signal observers set it. */
    public int subscriptionId = -1;
    private boolean cdma;
    private final long timestamp;

    public CellLocationInfo(CellLocation location) {
        this.timestamp = DeviceInfo.getCurrentTimeMillis();
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) location;
            this.areaCode = gsm.getLac();
            int cid = gsm.getCid();
            if (cid >= 0) {
                this.cellId = cid & 0xffff;
                this.cellIdExtension = cid >>> 16;
            }
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
            this.cdma = true;
            this.areaCode = cdmaLocation.getNetworkId();
            this.cellId = cdmaLocation.getBaseStationId();
            this.cellIdExtension = cdmaLocation.getSystemId();
        }
    }

    /** A location with no known part. */
    public static CellLocationInfo empty() {
        return new CellLocationInfo(null);
    }

    public boolean isCdma() {
        return this.cdma;
    }

    public boolean isValid() {
        return this.cellId >= 0 && this.areaCode >= 0;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /** How long the device has been at this location: the ms since it was read. */
    public long getDuration() {
        return DeviceInfo.getCurrentTimeMillis() - this.timestamp;
    }

    /** Whether the subscription the location was heard on serves the domain (data or calls). */
    public boolean hasDomain(RadioState.Domain domain) {
        return RadioState.serves(this.subscriptionId, domain);
    }

    /** The full (28-bit) cell id of a GSM/UMTS/LTE cell: extension and cell id; -1 when unknown. */
    public int getEci() {
        if (this.cdma || this.cellId < 0) {
            return this.cellId;
        }
        return (Math.max(this.cellIdExtension, 0) << 16) | this.cellId;
    }

    /** LTE: the eNodeB id, the ECI without its 8-bit cell part. */
    public int getEnodebId() {
        int eci = getEci();
        return eci < 0 ? -1 : eci >>> 8;
    }

    /** LTE: the cell part (lowest 8 bits) of the ECI. */
    public int getLteCellId() {
        int eci = getEci();
        return eci < 0 ? -1 : eci & 0xff;
    }

    /** The cell as a CellIdentityInfo (operator unknown). */
    public CellIdentityInfo getCellIdentity() {
        NetworkOperator operator = new NetworkOperator(NetworkOperator.Type.UNKNOWN);
        if (this.cdma) {
            return new SystemCellIdentity(operator, -1, this.cellIdExtension, this.areaCode, this.cellId);
        }
        if (this.cellId < 0) {
            return new CellIdentityInfo();
        }
        return new AreaCellIdentity(operator, -1, this.areaCode, getEci());
    }

    public JsonBuilder toJson() {
        return new JsonBuilder()
                .putInt("lac", this.areaCode)
                .putInt("cid", this.cellId)
                .putInt("cidx", this.cellIdExtension);
    }

    @Override
    public String toString() {
        return this.areaCode + "/" + this.cellId + "/" + this.cellIdExtension;
    }

    // DebugActivity: the technology of the data network the cell serves, read when asked.
    public NetworkClassInfo getNetworkInfo() {
        return NetworkUtils.getNetworkType();
    }
}
