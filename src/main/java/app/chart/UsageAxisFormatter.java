/*
 * Formats the chart's Y-axis values as data sizes through DataFormatter, using the context given
 * at construction.
 */
package app.chart;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import com.lanberio.util.DataFormatter;


public class UsageAxisFormatter implements YAxisValueFormatter {
    Context context;

    public UsageAxisFormatter(Context context) {
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, YAxis axis) {
        return DataFormatter.formatDataSize(this.context, value);
    }
}
