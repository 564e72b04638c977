/*
 * Turns a byte count into styled text: the number at 26dp, a hair space, then the upper-cased unit
 * and suffix at 16dp.
 */
package com.lanberio.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

public abstract class DataVolumeFormatter {

    public static CharSequence formatBytes(Context context, long bytes) {
        return formatBytesWithSuffix(context, bytes, "");
    }

    public static CharSequence formatBytesWithSuffix(Context context, long bytes, String suffix) {
        // DataFormatter supplies the number text as first and the unit text as second.
        StringPair parts = DataFormatter.formatBytesWithUnit(context, bytes);
        return buildStyledText(parts.getFirst(), parts.getSecond(), suffix);
    }

    public static CharSequence buildStyledText(String number, String unit, String suffix) {
        SpannableString numberSpan = new SpannableString(number);
        numberSpan.setSpan(new AbsoluteSizeSpan(26, true), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The suffix is joined before upper-casing, so it gets the unit's case and smaller size;
        // for example, unit "mb" and suffix "/s" give "MB/S".
        String unitText = (unit + suffix).toUpperCase();
        SpannableString unitSpan = new SpannableString(unitText);
        unitSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, unitText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return TextUtils.concat(numberSpan, "\u200a", unitSpan);
    }
}
