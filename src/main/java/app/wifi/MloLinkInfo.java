package app.wifi;

import android.net.wifi.MloLink;

import java.util.Objects;

/** One multi-link (Wi-Fi 7) link of the connection, copied from the platform's MloLink. */
public final class MloLinkInfo {

	public static final Factory Companion = new Factory();

	private final int linkId;
	private final int band;
	private final int channel;
	private final int state;
	private final String apMacAddress;
	private final String staMacAddress;

	public MloLinkInfo(int linkId, int band, int channel, int state, String apMacAddress, String staMacAddress) {
		this.linkId = linkId;
		this.band = band;
		this.channel = channel;
		this.state = state;
		this.apMacAddress = apMacAddress;
		this.staMacAddress = staMacAddress;
	}

	public static final class Factory {
		private Factory() {
		}

		public MloLinkInfo fromMloLink(MloLink link) {
			return new MloLinkInfo(link.getLinkId(), link.getBand(), link.getChannel(), link.getState(),
					link.getApMacAddress() != null ? link.getApMacAddress().toString() : "",
					link.getStaMacAddress() != null ? link.getStaMacAddress().toString() : "");
		}
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MloLinkInfo)) {
			return false;
		}
		MloLinkInfo that = (MloLinkInfo) other;
		return linkId == that.linkId && band == that.band && channel == that.channel && state == that.state
				&& apMacAddress.equals(that.apMacAddress) && staMacAddress.equals(that.staMacAddress);
	}

	@Override
	public int hashCode() {
		return Objects.hash(linkId, band, channel, state, apMacAddress, staMacAddress);
	}

	@Override
	public String toString() {
		return "MloLink(linkId=" + linkId + ", band=" + band + ", channel=" + channel + ", state=" + state
				+ ", apMacAddress=" + apMacAddress + ", staMacAddress=" + staMacAddress + ")";
	}
}
