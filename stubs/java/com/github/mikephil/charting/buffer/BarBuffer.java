// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Left, top, right, bottom of each bar (each stack segment) in value space. */
public class BarBuffer extends AbstractBuffer<IBarDataSet> {

    protected float mBarSpace = 0f;
    protected float mGroupSpace = 0f;
    protected int mDataSetIndex = 0;
    protected int mDataSetCount = 1;
    protected boolean mContainsStacks = false;
    protected boolean mInverted = false;

    public BarBuffer(int size, float groupspace, int dataSetCount, boolean containsStacks) {
        super(size);
        mGroupSpace = groupspace;
        mDataSetCount = dataSetCount;
        mContainsStacks = containsStacks;
    }

    public void setBarSpace(float barspace) {
        mBarSpace = barspace;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    @Override
    public void feed(IBarDataSet data) {
        float size = data.getEntryCount() * phaseX;
        int dataSetOffset = mDataSetCount - 1;
        float barSpaceHalf = mBarSpace / 2f;
        float groupSpaceHalf = mGroupSpace / 2f;
        float barWidth = 0.5f;

        for (int i = 0; i < size; i++) {
            BarEntry e = data.getEntryForIndex(i);
            int xIndex = e.getXIndex();
            float x = xIndex + xIndex * dataSetOffset + mDataSetIndex + mGroupSpace * xIndex + groupSpaceHalf;
            float y = e.getVal();
            float[] vals = e.getVals();
            float left = x - barWidth + barSpaceHalf;
            float right = x + barWidth - barSpaceHalf;

            if (!mContainsStacks || vals == null) {
                float top = y >= 0 ? y : 0;
                float bottom = y <= 0 ? y : 0;
                if (top > 0) {
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }
                addBar(left, mInverted ? bottom : top, right, mInverted ? top : bottom);
            } else {
                float posY = 0f;
                float negY = -e.getNegativeSum();
                for (float value : vals) {
                    float yStart;
                    float yEnd;
                    if (value >= 0f) {
                        yStart = posY;
                        yEnd = posY + value;
                        posY = yEnd;
                    } else {
                        yStart = negY;
                        yEnd = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }
                    float top = Math.max(yStart, yEnd) * phaseY;
                    float bottom = Math.min(yStart, yEnd) * phaseY;
                    addBar(left, mInverted ? bottom : top, right, mInverted ? top : bottom);
                }
            }
        }
        reset();
    }
}
