/*
 * Formats sizes, durations and speeds for display, taking unit labels from Android string
 * resources. Sizes all follow one path. formatWithUnit converts the input to bytes with toBytes,
 * pickUnit chooses the unit from the SizeUnit thresholds, formatValue divides and rounds with
 * round2, and unitSuffix supplies the label. The other size helpers only fix fractionDigits and
 * join that pair with a space. Durations and speeds format with NumberFormat in the default locale
 * directly.
 */
package com.lanberio.util;

import android.content.Context;

import com.evnedex.widget.R;

import java.text.NumberFormat;

public abstract class DataFormatter {

	//格式化某单位值并添加单位
	public static String formatWithUnitString(Context context, double v, int fractionDigits, SizeUnit sizeUnit)
	{
		StringPair result = DataFormatter.formatWithUnit(context, v, fractionDigits, sizeUnit);
		return result.getFirst() + " " + result.getSecond();
	}

	//格式化为字节并添加单位
	public static String formatBytesToString(Context context, double bytes, int fractionDigits)
	{
		return DataFormatter.formatWithUnitString(context, bytes, fractionDigits, SizeUnit.Bytes);
	}

	public static StringPair formatBytesWithUnit(Context context, double bytes)
	{
		// Below SizeUnit.gigabytes the value shows no decimals; from there up it shows up to two.
		if (bytes < SizeUnit.gigabytes) {
			return formatWithUnit(context, bytes, 0, SizeUnit.Bytes);
		}
		return formatWithUnit(context, bytes, 2, SizeUnit.Bytes);
	}

	/**
	 * Shows exactly fractionDigits decimals in the default locale: 1500 with fractionDigits=1
	 * gives "1.5".
	 */
	public static String formatSeconds(Context context, int ms, int fractionDigits)
	{
	    NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(fractionDigits);
		numberFormat.setMinimumFractionDigits(fractionDigits);

	    final double seconds = (double)ms / 1000;
		return numberFormat.format(seconds) + " " + context.getResources().getString(R.string.unit_sec);
	}

	public static String formatMs(Context context, double ms)
    {
		return toIntString(ms) + " " + context.getString(R.string.unit_ms);
	}

	private static String toIntString(double d) {
		// The cast truncates toward zero, so 12.9 ms shows as "12".
		return Integer.toString((int) d);
	}

	public static double round2(double v)	{
		// Math.rint rounds halves to the even neighbour: 0.125 becomes 12.5, then 12, then 0.12,
		// and 1.2345 becomes 1.23.
		return Math.rint(v * 100) / 100;
	}

	public static SizeUnit pickUnit(double v)
	{
	    // Thresholds are checked from the smallest up. NaN fails every comparison and so ends in
	    // GB.
	    if (v < SizeUnit.kilobytes) {
	    	return SizeUnit.Bytes;
		}
	    if (v >= SizeUnit.kilobytes && v < SizeUnit.megabytes) {
	    	return SizeUnit.KB;
		}
	    if (v >= SizeUnit.megabytes && v < SizeUnit.gigabytes) {
	    	return SizeUnit.MB;
		}
	    return SizeUnit.GB;
	}

	public static String formatValue(double v, int fractionDigits, SizeUnit sizeUnit)
	{
		final double vRound2;
		// The value is rounded to two decimals first, so fractionDigits above 2 adds no precision.
		// Bit falls to the gigabyte branch.
		switch (sizeUnit) {
			case Bytes:
				vRound2 = round2(v);
				break;
			case MB:
				vRound2 = round2(v / SizeUnit.megabytes);
				break;
			case KB:
				vRound2 = round2(v / SizeUnit.kilobytes);
				break;
			default:
				vRound2 = round2(v / SizeUnit.gigabytes);
				break;
		}

		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(fractionDigits);
		// A minimum of zero fraction digits drops trailing zeros, so 1.50 prints as "1.5" and 2.00
		// as "2". The default locale also supplies grouping separators.
		numberFormat.setMinimumFractionDigits(0);
		return numberFormat.format(vRound2);
	}

	public static String  unitSuffix(Context context, SizeUnit sizeUnit)
	{
		switch (sizeUnit) {
			case Bytes:
				return context.getString(R.string.unit_byte);
			case MB:
				return context.getString(R.string.unit_mb);
			case KB:
				return context.getString(R.string.unit_kb);
			case Bit:
				// Only Bit has a fixed label rather than a resource; any unit not matched above,
				// GB included, uses R.string.unit_gb.
				return "bit";
			default:
				return context.getString(R.string.unit_gb);
		}
	}

	private static double toBytes(double v, SizeUnit sizeUnit)
	{
		// Bit is divided by 8 because eight bits make a byte; Bytes and any other unit pass
		// through unchanged.
		if (sizeUnit == SizeUnit.Bit) {
			return v / 8.0;
		}
		if (sizeUnit == SizeUnit.KB) {
			return v * SizeUnit.kilobytes;
		}
		if (sizeUnit == SizeUnit.MB) {
			return v * SizeUnit.megabytes;
		}
		if (sizeUnit == SizeUnit.GB) {
			return v * SizeUnit.gigabytes;
		}
		return v;
	}

	//格式化某单位值并添加单位
	public static StringPair formatWithUnit(Context context, double v, int fractionDigits, SizeUnit sizeUnit)
	{
		// The caller's unit only describes the input. After conversion to bytes, pickUnit chooses
		// the output unit, so the returned label can differ from sizeUnit, and Bit never comes
		// back.
		if (sizeUnit != SizeUnit.Bytes) {
			v = toBytes(v, sizeUnit);
		}
		sizeUnit = pickUnit(v);

		return StringPair.create(formatValue(v, fractionDigits, sizeUnit), unitSuffix(context, sizeUnit));
	}

	public static String formatMsOrSec(Context context, int ms, int fractionDigits) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(fractionDigits);
		numberFormat.setMinimumFractionDigits(fractionDigits);

		// Values below 1000 stay in ms but still show fractionDigits decimals: 250 with
		// fractionDigits=1 gives "250.0".
		if (ms < 1000) {
			return numberFormat.format(ms) + " " + context.getResources().getString(R.string.unit_ms);
		}
		// ms / 1000.0 keeps the fraction, unlike the integer division in formatDuration; 1500 with
		// fractionDigits=0 rounds half-even to "2".
		return numberFormat.format(ms / 1000.0) + " " + context.getResources().getString(R.string.unit_sec);
	}

	public static String formatDuration(Context applicationContext, int duration) {
	    if (duration < 1000) {
			return DataFormatter.toIntString(duration) + " " + applicationContext.getResources().getString(R.string.unit_ms);
	    }
	    // Integer division truncates, so 2999 shows as "2" seconds.
	    return duration / 1000 + " " + applicationContext.getResources().getString(R.string.unit_sec);
	}

	/**
	 * v is in kbps and switches to Mbps at 1000. At least one decimal always shows: 1536 with
	 * fractionDigits=2 gives "1.54".
	 */
	private static String formatSpeed(Context context, double v, int fractionDigits)
	{
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(fractionDigits);
		// With fractionDigits of 0, this minimum of 1 also raises the maximum to 1, so one decimal
		// is still printed.
		numberFormat.setMinimumFractionDigits(1);
		if (v < 1000) {
			return numberFormat.format(v) + " " + context.getString(R.string.speed_kbps);
		}
		// Only the Mbps branch rounds with round2 before formatting; kbps values go to
		// NumberFormat unchanged.
		return numberFormat.format(round2(v / 1000)) + " " + context.getString(R.string.speed_mbps);
	}

    public static String formatDataSize(Context context, double dataSize)
    {
		// Same split as formatBytesWithUnit, but from SizeUnit.gigabytes up it shows one decimal
		// instead of two.
		if (dataSize < SizeUnit.gigabytes) {
			return formatBytesToString(context, dataSize, 0);
		}
		return formatBytesToString(context, dataSize, 1);
    }

	public static String formatSpeedKbps(Context context, int kbps, int fractionDigits)
	{
        return formatSpeed(context, kbps, fractionDigits);
	}

	public static String formatSpeedNullable(Context context, Double speed, int fractionDigits)
	{
		// A null speed is shown as zero kbps, for example "0.0" with its kbps label.
		double s = speed == null ? 0 : speed;
		return formatSpeed(context, s, fractionDigits);
    }
}
