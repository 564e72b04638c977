// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
