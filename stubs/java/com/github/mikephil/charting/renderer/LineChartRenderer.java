// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each data set as a line through its entries, the filled area below it and its circles. */
public class LineChartRenderer extends DataRenderer {

    protected LineChart mChart;
    private final Path mLinePath = new Path();

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {
    }

    /** The pixel positions of a set's entries: x0, y0, x1, y1, … */
    protected float[] toPixels(ILineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getXIndex();
            pts[i * 2 + 1] = e.getVal() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() < 1) {
                continue;
            }
            float[] pts = toPixels(set);
            if (set.isDrawFilledEnabled() && pts.length >= 4) {
                drawFill(c, set, pts);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor());
            mLinePath.reset();
            mLinePath.moveTo(pts[0], pts[1]);
            for (int i = 2; i < pts.length; i += 2) {
                mLinePath.lineTo(pts[i], pts[i + 1]);
            }
            c.drawPath(mLinePath, mRenderPaint);
        }
    }

    private void drawFill(Canvas c, ILineDataSet set, float[] pts) {
        float bottom = mViewPortHandler.contentBottom();
        Path fill = new Path();
        fill.moveTo(pts[0], bottom);
        for (int i = 0; i < pts.length; i += 2) {
            fill.lineTo(pts[i], pts[i + 1]);
        }
        fill.lineTo(pts[pts.length - 2], bottom);
        fill.close();
        mDrawPaint.setStyle(Paint.Style.FILL);
        mDrawPaint.setColor(set.getFillColor());
        mDrawPaint.setAlpha(set.getFillAlpha());
        c.drawPath(fill, mDrawPaint);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled() || set.getEntryCount() < 1) {
                continue;
            }
            float[] pts = toPixels(set);
            mValuePaint.setTextSize(set.getValueTextSize());
            ValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getVal(), e, 0, mViewPortHandler)
                        : String.valueOf(e.getVal());
                mValuePaint.setColor(set.getValueTextColor(i));
                c.drawText(text, pts[i * 2], pts[i * 2 + 1] - set.getCircleRadius() - 2f, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawCirclesEnabled() || set.getEntryCount() < 1) {
                continue;
            }
            float[] pts = toPixels(set);
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getCircleColor());
            for (int i = 0; i < pts.length; i += 2) {
                c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), mRenderPaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        if (data == null || indices == null) {
            return;
        }
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null) {
                continue;
            }
            float[] pts = new float[] {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            trans.pointValuesToPixel(pts);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(1f);
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mHighlightPaint);
        }
    }
}
