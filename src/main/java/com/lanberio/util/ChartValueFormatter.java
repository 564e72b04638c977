/*
 * Formats chart values as whole-number labels and leaves positive zero unlabeled.
 */
package com.lanberio.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class ChartValueFormatter implements ValueFormatter {

        private DecimalFormat decimalFormat;

        public ChartValueFormatter() {
            decimalFormat = new DecimalFormat("##0");
        }

        @Override
        public String getFormattedValue(float value, Entry e, int dataIndex, ViewPortHandler viewPortHandler) {
            String text = "";

            // zero values get no label
            if (Float.floatToRawIntBits(value) == 0) {
                // Only positive zero has all-zero raw bits; negative zero still reaches the
                // formatter.
                text = "";
            } else {
                // No fraction digits: 42.6 gives "43", and half-even rounding gives "2" for 2.5.
                text = decimalFormat.format(value);
            }

            return text;
        }
}
