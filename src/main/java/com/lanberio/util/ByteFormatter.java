/*
 * Turns a byte count into text with a binary unit suffix. formatBytes picks B, KB, MB or GB from
 * the magnitude, divides by the matching power of 1024, and formats the result with one of three
 * shared US-locale patterns.
 */
package com.lanberio.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class ByteFormatter {
	private static DecimalFormat decimalFormat = new DecimalFormat("#####.##", new DecimalFormatSymbols(Locale.US));
	private static DecimalFormat integerFormat = new DecimalFormat("###", new DecimalFormatSymbols(Locale.US));
	private static DecimalFormat oneDecimalFormat = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));

	public static enum ByteUnit
	{
	    B, KB, MB, GB;
	}
	public static enum FormatStyle
	{
	    INTEGER, DECIMAL;
	}

	public static String formatBytes(double bytes, FormatStyle formatStyle)
	{
		// The sign is dropped only to choose the unit; the value that is divided and printed keeps
		// it.
		double b = Math.abs(bytes);
		ByteUnit byteUnit;
		if (b < 1024.0D) {
			byteUnit = ByteUnit.B;
		}
		else if (b < 1048576.0D) {
			bytes /= 1024.0D;
			byteUnit = ByteUnit.KB;
		}
		else if (b < 1.073741824E9D) {
			bytes /= 1048576.0D;
			byteUnit = ByteUnit.MB;
		}
		else {
			bytes /= 1.073741824E9D;
			byteUnit = ByteUnit.GB;
		}
		// DECIMAL allows up to two decimals. INTEGER shows one decimal only for scaled values
		// under 10, so 1536 gives "1.5 KB" but 15360 gives "15 KB".
		String number = formatStyle == FormatStyle.DECIMAL ? decimalFormat.format(bytes) : byteUnit != ByteUnit.B && bytes < 10.0D ? oneDecimalFormat.format(bytes) : integerFormat.format(bytes);

		return number + " " + byteUnit.name();
	}
}
