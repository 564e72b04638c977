// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.highlight;

/** A selected entry: its x index and data set (and stack segment, -1 when none). */
public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;
    private final int mStackIndex;

    public Highlight(int x, int dataSet) {
        this(x, dataSet, -1);
    }

    public Highlight(int x, int dataSet, int stackIndex) {
        mXIndex = x;
        mDataSetIndex = dataSet;
        mStackIndex = stackIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getStackIndex() {
        return mStackIndex;
    }

    public boolean equalTo(Highlight h) {
        return h != null && mDataSetIndex == h.mDataSetIndex && mXIndex == h.mXIndex
                && mStackIndex == h.mStackIndex;
    }
}
