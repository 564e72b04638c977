// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private String[] mStackLabels = new String[] {"Stack"};
    private float mBarSpace = 0.15f;
    private int mStackSize = 1;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        for (BarEntry e : mYVals) {
            float[] vals = e.getVals();
            if (vals != null && vals.length > mStackSize) {
                mStackSize = vals.length;
            }
        }
        calcMinMax();
    }

    /** Stacked entries span their negative to their positive sum. */
    @Override
    protected void calcMinMax() {
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (BarEntry e : mYVals) {
            if (e == null || Float.isNaN(e.getVal())) {
                continue;
            }
            float low = e.getVals() == null ? e.getVal() : -e.getNegativeSum();
            float high = e.getVals() == null ? e.getVal() : e.getPositiveSum();
            mYMin = Math.min(mYMin, low);
            mYMax = Math.max(mYMax, high);
        }
        if (mYMin == Float.MAX_VALUE) {
            mYMin = 0f;
            mYMax = 0f;
        }
    }

    /** The names of the stacked values' segments. */
    public void setStackLabels(String[] labels) { mStackLabels = labels; }

    public String[] getStackLabels() { return mStackLabels; }

    @Override public boolean isStacked() { return mStackSize > 1; }

    @Override public int getStackSize() { return mStackSize; }

    @Override public float getBarSpace() { return mBarSpace; }

    /** Percent of the bar slot left empty (0..100). */
    public void setBarSpacePercent(float percent) { mBarSpace = percent / 100f; }

    @Override public int getBarShadowColor() { return mBarShadowColor; }

    @Override public float getBarBorderWidth() { return mBarBorderWidth; }

    @Override public int getBarBorderColor() { return mBarBorderColor; }

    @Override public int getHighLightAlpha() { return mHighLightAlpha; }
}
