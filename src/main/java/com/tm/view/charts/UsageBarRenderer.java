/*
 * Draws bar chart data as rectangles topped by circular caps, with per-segment colours for stacks.
 * initBuffers sizes one UsageBarBuffer per data set. drawDataSet feeds that buffer with the
 * animation phases, bar space and inversion, converts the values to pixels, and paints bodies and
 * caps either in one colour or by segment position. drawHighlighted works out the touched bar's x
 * the same way the buffer does and repaints that bar with highlight colours, which come from
 * BarDataWithLabels when the set is one.
 */
package com.tm.view.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;

import java.util.Collections;
import java.util.List;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class UsageBarRenderer extends BarChartRenderer {

    UsageBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler renderer) {
        super(chart, animator, renderer);
    }

    @Override
    public void initBuffers() {
        BarData barData = this.mChart.getBarData();
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            // Four floats per rectangle (left, top, right, bottom) and one rectangle per stack
            // segment, so a stack of 3 over 5 entries needs 60 floats.
            mBarBuffers[i] = new UsageBarBuffer(4 * set.getEntryCount() * (set.isStacked() ? set.getStackSize() : 1), barData.getGroupSpace(), barData.getDataSetCount(), set.isStacked());
        }
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        BarBuffer buffer = mBarBuffers[index];
        // The phases, bar space, set index and inversion must all be set before feed, because feed
        // reads them to place the rectangles in value units.
        buffer.setPhases(phaseX, phaseY);
        buffer.setBarSpace(dataSet.getBarSpace());
        buffer.setDataSet(index);
        buffer.setInverted(this.mChart.isInverted(dataSet.getAxisDependency()));
        buffer.feed(dataSet);

        // Converts the whole buffer in place from value units to pixels; the bounds checks and
        // drawing below all work in pixels.
        trans.pointValuesToPixel(buffer.buffer);

        // More than one colour selects colouring by segment position; a single colour takes the
        // simpler path below.
        if (dataSet.getColors().size() > 1) {

            // A rectangle's colour is that of its segment in its own bar: a rectangle with the same
            // left edge as the one before it is the next segment of the same stack.
            int[] segments = new int[buffer.size() / 4];
            // With left edges a, a, a, b the indices come out as 0, 1, 2, 0.
            for (int r = 1; r < segments.length; r++) {
                segments[r] = buffer.buffer[4 * r] == buffer.buffer[4 * r - 4] ? segments[r - 1] + 1 : 0;
            }

            for (int j = 0; j < buffer.size(); j += 4) {
                int k = j + 2;

                // A rectangle whose right edge lies left of the viewport is skipped. Because
                // rectangles run left to right, the first one whose left edge lies past the right
                // edge ends the pass.
                if (!this.mViewPortHandler.isInBoundsLeft(buffer.buffer[k])) {
                    continue;
                }

                if (!this.mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                    break;
                }

                // A segment at position r in its stack takes colour r of the data set.
                mRenderPaint.setColor(dataSet.getColor(segments[j / 4]));
                float[] buff = buffer.buffer;
                drawRect(c, buff[j], buff[j + 1], buff[k], buff[j + 3], mRenderPaint);
            }

            // Caps go in a second pass after every body, so no body is painted over a cap. Walking
            // back from the last bottom value visits each quadruple: with size() of 8, j is 7 and
            // then 3.
            for (int j = buffer.size() - 1; j > 0; j -= 4) {
                mRenderPaint.setColor(dataSet.getColor(segments[j / 4]));
                float[] buff = buffer.buffer;
                drawRoundedCap(c, buff[j - 3], buff[j - 2], buff[j - 1], buff[j], mRenderPaint);
            }

        } else {

            // Every bar uses the set's first colour and gets its cap straight after its body.
            mRenderPaint.setColor(dataSet.getColor());

            for (int j = 0; j < buffer.size(); j += 4) {
                int k = j + 2;

                if (!this.mViewPortHandler.isInBoundsLeft(buffer.buffer[k])) {
                    continue;
                }

                if (!this.mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                    break;
                }

                drawRect(c, buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[k], buffer.buffer[j + 3], mRenderPaint);

                drawRoundedCap(c, buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[k], buffer.buffer[j + 3], mRenderPaint);
            }
        }

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarData barData = this.mChart.getBarData();

        int setCount = barData.getDataSetCount();

        for (Highlight high : indices) {

            // A data set index of -1 highlights the entry in every data set; otherwise only the
            // named set is visited.
            int dataIndex = high.getDataSetIndex() == -1 ? 0 : high.getDataSetIndex();
            int endDataIndex = high.getDataSetIndex() == -1 ? barData.getDataSetCount() : high.getDataSetIndex() + 1;

            if (endDataIndex - dataIndex < 1) {
                continue;
            }

            for (int index = dataIndex; index < endDataIndex; index++) {

                IBarDataSet set = barData.getDataSetByIndex(index);

                if (set == null || !set.isHighlightEnabled()) {
                    continue;
                }

                float barSpaceHalf = set.getBarSpace() / 2f;
                Transformer trans = this.mChart.getTransformer(set.getAxisDependency());

                int entryIndex = high.getXIndex();

                // Skips x indices beyond the part of the chart that the X animation phase has
                // revealed, divided among the data sets.
                if (entryIndex < 0 || entryIndex >= this.mChart.getXChartMax() * mAnimator.getPhaseX() / setCount) {
                    continue;
                }

                BarEntry e = (BarEntry) set.getEntryForXIndex(entryIndex);

                // Zero-valued entries, such as the padding at both ends, get no highlight,
                // matching UsageBarBuffer, which draws no bar for them.
                if (e == null || e.getXIndex() != entryIndex || e.getVal() == 0d) {
                    continue;
                }

                float groupspace = barData.getGroupSpace();

                // This is the same x that UsageBarBuffer.feed gives the bar, so the highlight lies
                // exactly over it. With one data set and no group space, entry 3 has x 3.
                float x = (entryIndex * setCount + index + groupspace / 2f + groupspace * entryIndex);
                // A stack needs at least one colour per segment here. configureBarSet supplies one
                // per map, which bounds the segment count.
                List colors = getColors(set);

                if (e.isStacked()) {

                    // segment bodies, from the base of the stack upwards
                    float start = 0f;

                    for (int k = 0; k < e.getVals().length; k++) {
                        mHighlightPaint.setColor((int) colors.get(k));
                        float end = start + e.getVals()[k];
                        // prepareBarHighlight fills mBarRect in pixels with its top at end and its
                        // bottom at start, so each body covers exactly one segment.
                        prepareBarHighlight(x, end, start, barSpaceHalf, trans);
                        drawRect(c, this.mBarRect.left, this.mBarRect.top, this.mBarRect.right, this.mBarRect.bottom, mHighlightPaint);
                        start = end;
                    }

                    // segment caps, from the top of the stack downwards
                    start = e.getVal();

                    // Caps come after every body so that no body covers a cap. Because they go
                    // from the top down, where two caps overlap the lower segment's cap is painted
                    // last.
                    for (int k = e.getVals().length - 1; k >= 0; k--) {
                        mHighlightPaint.setColor((int) colors.get(k));
                        float end = start - e.getVals()[k];
                        prepareBarHighlight(x, start, end, barSpaceHalf, trans);
                        drawRoundedCap(c, this.mBarRect.left, this.mBarRect.top, this.mBarRect.right, this.mBarRect.bottom, mHighlightPaint);
                        start = end;
                    }

                } else {
                    // A plain bar uses the set's single highlight colour, which BarDataWithLabels
                    // sets to its first highlight colour.
                    mHighlightPaint.setColor(set.getHighLightColor());
                    prepareBarHighlight(x, e.getVal(), 0f, barSpaceHalf, trans);
                    drawRect(c, this.mBarRect.left, this.mBarRect.top, this.mBarRect.right, this.mBarRect.bottom, mHighlightPaint);
                    drawRoundedCap(c, this.mBarRect.left, this.mBarRect.top, this.mBarRect.right, this.mBarRect.bottom, mHighlightPaint);
                }
            }
        }

    }

    private void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    // draws a circle as wide as the bar, centred on its top edge
    private void drawRoundedCap(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        // A zero-height rectangle gets no cap, so an empty segment shows no dot.
        if (top == bottom) {
            return;
        }
        // For a bar from pixel 100 to 140 the radius is 20, and the oval spans from top - 20 to
        // top + 20.
        float r = (right - left) / 2f;
        canvas.drawOval(new RectF(left, top - r, right, top + r), paint);
    }

    /**
     * A BarDataWithLabels set supplies its per-segment list; any other set gets a one-element list
     * holding its highlight colour.
     */
    private List getColors(IBarDataSet dataSet) {
        if (dataSet instanceof BarDataWithLabels) {
            return ((BarDataWithLabels) dataSet).getHighlightColors();
        }
        return Collections.singletonList(dataSet.getHighLightColor());
    }
}
