package com.lanberio.util;

public final class WifiChannels {
    public static final WifiChannels INSTANCE = new WifiChannels();

    private WifiChannels() {
    }

    /**
     *
     * Converts Wi-Fi frequency (MHz) to 802.11 Wi-Fi channel
     *
     */
    public static final int frequencyToChannel(int freq) {
        // 2.4 GHz channels are 5 MHz apart from 2412: 2412 gives 1, 2437 gives 6, 2472 gives 13;
        // frequencies between steps truncate down.
        if (2412 <= freq && freq < 2485) {
            if (freq == 2484) {
                // Channel 14 does not follow the 5 MHz spacing
                return 14;
            }
            return (freq - 2412) / 5 + 1;
        } else if (5170 <= freq && freq < 5826) {
            // 5 GHz: 5180 gives 36, 5825 gives 165; anything outside both ranges gives -1.
            return (freq - 5170) / 5 + 34;
        } else {
            return -1;
        }
    }
}
