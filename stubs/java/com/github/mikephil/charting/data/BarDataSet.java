// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    protected List<BarEntry> mYVals;
    private String mLabel;
    private String[] mStackLabels = new String[] {"Stack"};
    private List<Integer> mColors = new ArrayList<>();
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private float mBarSpace = 0.15f;
    private int mStackSize = 1;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;
    private int mHighLightAlpha = 120;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private boolean mHighlightEnabled = true;
    private boolean mVisible = true;
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 17f;
    private float mYMin = Float.MAX_VALUE;
    private float mYMax = -Float.MAX_VALUE;

    public BarDataSet(List<BarEntry> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        for (BarEntry e : mYVals) {
            float[] vals = e.getVals();
            if (vals != null && vals.length > mStackSize) {
                mStackSize = vals.length;
            }
        }
        calcMinMax();
    }

    private void calcMinMax() {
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

    public List<BarEntry> getYVals() {
        return mYVals;
    }

    @Override public float getYMin() { return mYMin; }

    @Override public float getYMax() { return mYMax; }

    @Override public int getEntryCount() { return mYVals.size(); }

    @Override public BarEntry getEntryForIndex(int index) { return mYVals.get(index); }

    @Override
    public BarEntry getEntryForXIndex(int xIndex) {
        for (BarEntry e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    @Override public String getLabel() { return mLabel; }

    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    @Override public List<Integer> getColors() { return mColors; }

    @Override public int getColor() { return mColors.get(0); }

    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public void setColors(int[] colors) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) {
            list.add(c);
        }
        mColors = list;
    }

    /** The colours as resource ids, resolved with the context. */
    public void setColors(int[] colors, Context context) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) {
            list.add(ContextCompat.getColor(context, c));
        }
        mColors = list;
    }

    public void setLabel(String label) { mLabel = label; }

    /** The names of the stacked values' segments. */
    public void setStackLabels(String[] labels) { mStackLabels = labels; }

    public String[] getStackLabels() { return mStackLabels; }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    @Override public int getHighLightColor() { return mHighLightColor; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    @Override public boolean isVisible() { return mVisible; }

    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }

    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    @Override public ValueFormatter getValueFormatter() { return mValueFormatter; }

    @Override public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    @Override public int getValueTextColor(int index) { return mValueTextColor; }

    @Override public void setValueTextColor(int color) { mValueTextColor = color; }

    @Override public float getValueTextSize() { return mValueTextSize; }

    /** In dp. */
    @Override public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }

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
