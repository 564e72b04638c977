package app.chart;

import android.content.Context;

import b3.f_2;

import com.lanberio.util.DataFormatter;

import d3.h_2;

/**
 * Axis labels show the raw float value as a data size; the axis argument is ignored.
 */
public class UsageAxisFormatter implements h_2 {
    Context context;

    public UsageAxisFormatter(Context context) {
        this.context = context;
    }

    @Override // d3.h_2
    public String a(float value, f_2 axis) {
        return DataFormatter.formatDataSize(this.context, value);
    }
}
