package format;

import com.lanberio.util.SizeUnit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Data amounts as the user types them: a number in MB or GB (decimal units), in bytes inside.
 */
public final class DataSizeFormatter {
    private DataSizeFormatter() {
    }

    /**
     * Up to two decimals, no grouping: 1,500,000,000 bytes in GB gives "1.5". An amount not set
     * (below zero, as a plan's limit -1) shows as "0".
     */
    public static String format(long bytes, SizeUnit unit) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format((double) Math.max(bytes, 0L) / unit.getFactor());
    }

    /**
     * The number of units in bytes; a comma counts as decimal point. Text that is no number, or a
     * negative number, gives -1.
     */
    public static long parse(String text, SizeUnit unit) {
        try {
            double value = Double.parseDouble(text.trim().replace(',', '.'));
            if (value < 0 || Double.isNaN(value)) {
                return -1L;
            }
            return Math.round(value * unit.getFactor());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
