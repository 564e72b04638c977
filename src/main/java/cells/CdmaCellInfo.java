package cells;

import android.telephony.CellIdentityCdma;

/** A CDMA cell: base station, network and system id. */
public class CdmaCellInfo extends CellInfo2 {
    private final int baseStationId;
    private final int networkId;
    private final int systemId;

    CdmaCellInfo(int baseStationId, int networkId, int systemId) {
        this.baseStationId = baseStationId;
        this.networkId = networkId;
        this.systemId = systemId;
    }

    CdmaCellInfo(CellIdentityCdma identity) {
        this(known(identity.getBasestationId()), known(identity.getNetworkId()), known(identity.getSystemId()));
    }

    public int getBaseStationId() {
        return this.baseStationId;
    }

    public int getNetworkId() {
        return this.networkId;
    }

    public int getSystemId() {
        return this.systemId;
    }
}
