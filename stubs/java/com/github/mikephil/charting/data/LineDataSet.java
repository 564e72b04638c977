// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** Entries joined by a line, optionally filled down to the axis and marked with circles. */
public class LineDataSet implements ILineDataSet {

    protected List<Entry> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    private boolean mDrawCircles = true;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = Utils.convertDpToPixel(4f);
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private boolean mHighlightEnabled = true;
    private boolean mVisible = true;
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter;
    private int mValueTextColor = Color.BLACK;
    private float mValueTextSize = 17f;
    private float mYMin = 0f;
    private float mYMax = 0f;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        if (!mYVals.isEmpty()) {
            mYMin = Float.MAX_VALUE;
            mYMax = -Float.MAX_VALUE;
            for (Entry e : mYVals) {
                mYMin = Math.min(mYMin, e.getVal());
                mYMax = Math.max(mYMax, e.getVal());
            }
        }
    }

    public List<Entry> getYVals() { return mYVals; }

    @Override public float getYMin() { return mYMin; }

    @Override public float getYMax() { return mYMax; }

    @Override public int getEntryCount() { return mYVals.size(); }

    @Override public Entry getEntryForIndex(int index) { return mYVals.get(index); }

    @Override
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    @Override public String getLabel() { return mLabel; }

    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

    @Override public List<Integer> getColors() { return mColors; }

    @Override public int getColor() { return mColors.get(0); }

    @Override public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    @Override public int getHighLightColor() { return mHighLightColor; }

    @Override public boolean isVisible() { return mVisible; }

    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }

    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    @Override public ValueFormatter getValueFormatter() { return mValueFormatter; }

    @Override public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    @Override public int getValueTextColor(int index) { return mValueTextColor; }

    @Override public void setValueTextColor(int color) { mValueTextColor = color; }

    @Override public float getValueTextSize() { return mValueTextSize; }

    @Override public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }

    @Override public float getLineWidth() { return mLineWidth; }

    /** Width in dp, between 0.2 and 10. */
    public void setLineWidth(float width) {
        mLineWidth = Utils.convertDpToPixel(Math.max(0.2f, Math.min(10f, width)));
    }

    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }

    @Override public int getFillColor() { return mFillColor; }

    public void setFillColor(int color) { mFillColor = color; }

    @Override public int getFillAlpha() { return mFillAlpha; }

    /** 0 (transparent) to 255 (opaque). */
    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }

    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    @Override public int getCircleColor() { return mCircleColor; }

    public void setCircleColor(int color) { mCircleColor = color; }

    @Override public float getCircleRadius() { return mCircleRadius; }
}
