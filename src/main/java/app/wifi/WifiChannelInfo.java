package app.wifi;

import android.net.wifi.WifiAvailableChannel;

/** A Wi-Fi channel the device can use, copied from the platform's WifiAvailableChannel. */
public final class WifiChannelInfo {

	private final int frequencyMhz;
	private final int channelWidth;

	public WifiChannelInfo(int frequencyMhz, int channelWidth) {
		this.frequencyMhz = frequencyMhz;
		this.channelWidth = channelWidth;
	}

	public static WifiChannelInfo fromWifiAvailableChannel(WifiAvailableChannel channel) {
		return new WifiChannelInfo(channel.getFrequencyMhz(), channel.getChannelWidth());
	}

	public int getFrequencyMhz() {
		return frequencyMhz;
	}

	public int getChannelWidth() {
		return channelWidth;
	}
}
