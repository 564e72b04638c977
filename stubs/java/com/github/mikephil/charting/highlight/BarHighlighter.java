// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;

/** Finds the bar under a touch point. */
public class BarHighlighter {

    protected BarDataProvider mChart;

    public BarHighlighter(BarDataProvider chart) {
        mChart = chart;
    }

    /** The highlight for the touched pixel, or null when it hits no x slot. */
    public Highlight getHighlight(float x, float y) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return null;
        }
        int xIndex = getXIndex(x);
        if (xIndex < 0 || xIndex >= data.getXValCount()) {
            return null;
        }
        int setCount = data.getDataSetCount();
        int dataSetIndex = 0;
        if (setCount > 1) {
            float slot = setCount + data.getGroupSpace();
            float base = getBase(x) - xIndex * slot - data.getGroupSpace() / 2f;
            dataSetIndex = Math.max(0, Math.min(setCount - 1, Math.round(base)));
        }
        return new Highlight(xIndex, dataSetIndex);
    }

    private float getBase(float x) {
        float[] pts = new float[] {x, 0f};
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(pts);
        return pts[0];
    }

    /** The x index of the bar group under the pixel x. */
    protected int getXIndex(float x) {
        BarData data = mChart.getBarData();
        int setCount = Math.max(1, data.getDataSetCount());
        float groupSpace = data.getGroupSpace();
        float base = getBase(x) - groupSpace / 2f - (setCount - 1) / 2f;
        return Math.round(base / (setCount + groupSpace));
    }
}
