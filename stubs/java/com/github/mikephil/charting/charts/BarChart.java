// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.BarHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

/** A bar chart: one bar per x index and data set, stacked entries as segments. */
public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {

    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
        mHighlighter = new BarHighlighter(this);
        mXChartMin = -0.5f;
    }

    /** Bars are centred on their x positions, half a slot of room on each side. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        int setCount = Math.max(1, mData.getDataSetCount());
        float groupSpace = mData.getGroupSpace();
        mDeltaX = mData.getXValCount() * setCount + mData.getXValCount() * groupSpace;
        mXChartMin = -0.5f;
        mXChartMax = mDeltaX + mXChartMin;
    }

    @Override
    protected BarData getXAxisData() {
        return mData;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        int dataSetIndex = highlight.getDataSetIndex();
        float x = e.getXIndex();
        float y = e.getVal();
        int setCount = mData.getDataSetCount();
        float space = mData.getGroupSpace();
        x = x * setCount + dataSetIndex + space / 2f + x * space;
        if (e instanceof BarEntry && ((BarEntry) e).getVals() != null && highlight.getStackIndex() >= 0) {
            float[] vals = ((BarEntry) e).getVals();
            float sum = 0f;
            for (int i = 0; i <= highlight.getStackIndex() && i < vals.length; i++) {
                sum += vals[i];
            }
            y = sum;
        }
        float[] pts = new float[] {x, y * mAnimator.getPhaseY()};
        getTransformer(mData.getDataSetByIndex(dataSetIndex).getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }
}
