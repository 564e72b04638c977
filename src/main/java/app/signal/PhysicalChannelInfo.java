package app.signal;

import android.telephony.PhysicalChannelConfig;

/** One physical channel (carrier) of the serving cell, copied from the platform's PhysicalChannelConfig. */
public final class PhysicalChannelInfo {

    public static final Companion Companion = new Companion();

    private final int connectionStatus;
    private final int networkType;
    private final int band;
    private final int physicalCellId;
    private final int downlinkChannelNumber;
    private final int bandwidthDownlinkKhz;
    private final int bandwidthUplinkKhz;
    private final int frequencyRange;

    public PhysicalChannelInfo(int connectionStatus, int networkType, int band, int physicalCellId,
                               int downlinkChannelNumber, int bandwidthDownlinkKhz, int bandwidthUplinkKhz,
                               int frequencyRange) {
        this.connectionStatus = connectionStatus;
        this.networkType = networkType;
        this.band = band;
        this.physicalCellId = physicalCellId;
        this.downlinkChannelNumber = downlinkChannelNumber;
        this.bandwidthDownlinkKhz = bandwidthDownlinkKhz;
        this.bandwidthUplinkKhz = bandwidthUplinkKhz;
        this.frequencyRange = frequencyRange;
    }

    public static final class Companion {
        private Companion() {
        }

        public PhysicalChannelInfo fromConfig(PhysicalChannelConfig config) {
            return new PhysicalChannelInfo(config.getConnectionStatus(), config.getNetworkType(), config.getBand(),
                    config.getPhysicalCellId(), config.getDownlinkChannelNumber(),
                    config.getCellBandwidthDownlinkKhz(), config.getCellBandwidthUplinkKhz(),
                    config.getFrequencyRange());
        }
    }

    @Override
    public String toString() {
        return "{st=" + connectionStatus + ",nt=" + networkType + ",b=" + band + ",pci=" + physicalCellId
                + ",ch=" + downlinkChannelNumber + ",bwd=" + bandwidthDownlinkKhz + ",bwu=" + bandwidthUplinkKhz
                + ",fr=" + frequencyRange + "}";
    }
}
