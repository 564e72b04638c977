// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    /** Space between groups of bars, as a fraction of one bar slot. */
    private float mGroupSpace = 0.8f;

    public BarData() {
        super();
    }

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(String[] xVals) {
        super(java.util.Arrays.asList(xVals), new java.util.ArrayList<>());
    }

    public float getGroupSpace() {
        if (mDataSets.size() <= 1) {
            return 0f;
        }
        return mGroupSpace;
    }

    public void setGroupSpace(float percent) {
        mGroupSpace = percent / 100f;
    }

    public boolean isGrouped() {
        return mDataSets.size() > 1;
    }
}
