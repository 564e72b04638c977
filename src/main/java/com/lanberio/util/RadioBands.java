package com.lanberio.util;

import java.util.Arrays;
import java.util.List;

public abstract class RadioBands {
    private static List<RadioBand> gsmDcsBands;
    private static List<RadioBand> gsmPcsBands;
    private static List<RadioBand> umtsBands;
    private static List<RadioBand> lteBands;

    /**
     * Channel ranges are inclusive; frequency, offset and spacing are stored per band, with
     * spacing 0.2 unless the LTE constructor sets 0.1.
     */
    enum RadioBand {
        GSM("GSM 900", 0, 124, 890.0, 0),
        GSM_450("GSM 450", 259, 293, 450.6, 259),
        GSM_850("GSM 850", 128, 251, 824.2, 128),
        GSM_DCS_1800("GSM 1800", 512, 885, 1710.2, 512),
        GSM_PCS_1900("GSM 1900", 512, 810, 1850.2, 512),
        UMTS_IMT("UMTS 2000", 10562, 10838, 0.0, 0),
        UMTS_850("UMTS 850", 4357, 4458, 0.0, 0),
        UMTS_900("UMTS 900", 2937, 3088, 340.0, 0),
        UMTS_1700("UMTS 1700", 1537, 1738, 1805.0, 0),
        UMTS_1900("UMTS 1900", 9662, 9938, 0.0, 0),
        LTE_2600("LTE 2600", 2750, 3449, 2620.0, 2750, 0.1d),
        LTE_800("LTE 800", 6150, 6449, 791.0, 6150, 0.1d),
        LTE_850("LTE 850", 2400, 2649, 869.0, 2400, 0.1d),
        LTE_900("LTE 900", 3450, 3799, 925.0, 3450, 0.1d),
        LTE_1800("LTE 1800", 1200, 1949, 1805.0, 1200, 0.1d),
        LTE_2100("LTE 2100", 0, 599, 2110.0, 0, 0.1d);

        private final double frequencyMhz;
        private final String label;
        private final int maxChannel;
        private final int minChannel;
        private final int channelOffset;
        private double channelSpacing = 0.2d;

        RadioBand(String name, int minChannel, int maxChannel, double frequency, int offset) {
            this.label = name;
            this.minChannel = minChannel;
            this.maxChannel = maxChannel;
            this.frequencyMhz = frequency;
            this.channelOffset = offset;
        }

        RadioBand(String name, int minChannel, int maxChannel, double frequency, int offset, double spacing) {
            this(name, minChannel, maxChannel, frequency, offset);
            this.channelSpacing = spacing;
        }

        boolean containsChannel(int channel) {
            return this.minChannel <= channel && channel <= this.maxChannel;
        }

        String getLabel() {
            return this.label;
        }
    }

    static {
        // List order matters: lookups return the first band whose range contains the channel.
        List<RadioBand> list = Arrays.asList(RadioBand.GSM, RadioBand.GSM_450, RadioBand.GSM_850, RadioBand.GSM_DCS_1800);
        gsmDcsBands = list;
        // DCS 1800 and PCS 1900 overlap at channels 512 to 810, so each GSM list holds only one of
        // them.
        gsmPcsBands = Arrays.asList(RadioBand.GSM, RadioBand.GSM_450, RadioBand.GSM_850, RadioBand.GSM_PCS_1900);
        umtsBands = Arrays.asList(RadioBand.UMTS_IMT, RadioBand.UMTS_900, RadioBand.UMTS_850, RadioBand.UMTS_1700, RadioBand.UMTS_1900);
        lteBands = Arrays.asList(RadioBand.LTE_2600, RadioBand.LTE_1800, RadioBand.LTE_800, RadioBand.LTE_850, RadioBand.LTE_900, RadioBand.LTE_2100);
    }

    public static String getUmtsBandName(int channel) {
        // Zero and negative channels give an empty string; unmatched channels give the channel
        // number as text.
        if (channel <= 0) {
            return "";
        }
        for (RadioBand band : umtsBands) {
            if (band.containsChannel(channel)) {
                return band.getLabel();
            }
        }
        return Integer.toString(channel);
    }

    public static String getGsmBandName(int channel, int operator) {
        // Only negative channels give an empty string here, so channel 0 maps to GSM 900.
        if (channel < 0) {
            return "";
        }
        List<RadioBand> bands = isPcsBandRegion(operator) ? gsmPcsBands : gsmDcsBands;
        for (RadioBand band : bands) {
            if (band.containsChannel(channel)) {
                return band.getLabel();
            }
        }
        return Integer.toString(channel);
    }

    public static String getLteBandName(int channel) {
        if (channel <= 0) {
            return "";
        }
        for (RadioBand band : lteBands) {
            if (band.containsChannel(channel)) {
                return band.getLabel();
            }
        }
        return Integer.toString(channel);
    }

    /**
     * Operator values 210 to 212 and 216 select the PCS list; all others the DCS list.
     */
    private static boolean isPcsBandRegion(int operator) {
        return (210 <= operator && operator <= 212) || operator == 216;
    }
}
