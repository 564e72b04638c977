package com.tm.view.charts;

import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class UsageBarBuffer extends BarBuffer {

    UsageBarBuffer(int size, float barWidth, int dataSetCount, boolean containsStacks) {
        super(size, barWidth, dataSetCount, containsStacks);
    }

    @Override
    public void feed(IBarDataSet dataSet) {

        float size = (dataSet.getEntryCount()) * this.phaseX;
        int setOffset = mDataSetCount - 1;
        float barWidthHalf = mBarSpace / 2f;
        float barDataSetWidthHalf = mGroupSpace / 2f;

        for (int offset = 0; offset < size; ++offset) {

            BarEntry e = (BarEntry) dataSet.getEntryForIndex(offset);
            boolean negativeValue = e.getVal() == 0;
            if (negativeValue) {
                continue;
            }

            float with = e.getXIndex();
            float x = ((with + (with * setOffset)) + mDataSetIndex + (mGroupSpace * with) + barDataSetWidthHalf);
            float y = e.getVal();

            float[] values = e.getVals();

            if (mContainsStacks && values != null) {

                // Non-negative values stack upward from 0 and negative ones from -e.g(). Values 2
                // and 3 give segments 0 to 2 and 2 to 5.
                float posY = 0.0F;
                float negY = -e.getNegativeSum();

                // Inside this loop k is the local segment index, unrelated to the field mContainsStacks tested
                // just above.
                for (int k = 0; k < values.length; ++k) {

                    float value = values[k];
                    float from;
                    float to;

                    if (value >= 0.0F) {
                        from = posY;
                        to = posY + value;
                        posY = to;
                    } else {
                        from = negY;
                        to = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    // Bar width is 1 - mBarSpace centred on x. With mBarSpace of 0.3 the bar spans x - 0.35 to x +
                    // 0.35.
                    float left = x - 0.5f + barWidthHalf;
                    float right = x + 0.5F - barWidthHalf;

                    float top;
                    float bottom;

                    if (mInverted) {
                        // top and bottom are the smaller and larger of from and to when mInverted is set,
                        // and the other way round otherwise.
                        bottom = from >= to ? from : to;
                        top = from <= to ? from : to;
                    } else {
                        top = from >= to ? from : to;
                        bottom = from <= to ? from : to;
                    }

                    addBar(left, top * phaseY, right, bottom * phaseY);
                }
            } else {
                float left = x - 0.5f + barWidthHalf;
                float right = x + 0.5F - barWidthHalf;

                float bottom;
                float top;

                if (mInverted) {
                    bottom = y >= 0.0F ? y : 0.0F;
                    top = y <= 0.0F ? y : 0.0F;
                } else {
                    top = y >= 0.0F ? y : 0.0F;
                    bottom = y <= 0.0F ? y : 0.0F;
                }

                // Only one edge is multiplied by phaseY. The other edge keeps its computed value.
                if (top > 0.0F) {
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                addBar(left, top, right, bottom);
            }
        }

        reset();
    }

}
