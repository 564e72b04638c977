// Stand-in for MPAndroidChart 2.2.x (not served by Maven Central): only what this project calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws the x labels under (or over) the centre of each bar group. */
public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;
    private ChartData mData;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans);
        mXAxis = xAxis;
        mAxisLabelPaint.setColor(android.graphics.Color.BLACK);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public void computeAxis(ChartData data) {
        mData = data;
        mXAxis.setValues(data == null ? null : data.getXVals());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        String longest = "";
        for (String s : mXAxis.getValues()) {
            if (s != null && s.length() > longest.length()) {
                longest = s;
            }
        }
        mXAxis.mLabelWidth = Math.max(1, Utils.calcTextWidth(mAxisLabelPaint, longest));
        mXAxis.mLabelHeight = Math.max(1, Utils.calcTextHeight(mAxisLabelPaint, "Q"));
    }

    /** The value-space x of label i: the centre of its bar group, or i for other data. */
    public float getLabelPosition(int i) {
        if (!(mData instanceof BarData)) {
            return i;
        }
        int setCount = Math.max(1, mData.getDataSetCount());
        float groupSpace = ((BarData) mData).getGroupSpace();
        return i * setCount + i * groupSpace + (setCount - 1) / 2f + groupSpace / 2f;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float yoffset = Utils.convertDpToPixel(mXAxis.getYOffset());
        float y;
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            y = mViewPortHandler.contentTop() - yoffset;
        } else {
            y = mViewPortHandler.contentBottom() + mXAxis.mLabelHeight + yoffset;
        }
        List<String> values = mXAxis.getValues();
        float[] position = new float[2];
        for (int i = 0; i < values.size(); i += Math.max(1, mXAxis.mAxisLabelModulus)) {
            position[0] = getLabelPosition(i);
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            String label = values.get(i);
            if (label == null || label.isEmpty()) {
                continue;
            }
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                if (position[0] - width / 2f < 0) {
                    position[0] = width / 2f;
                } else if (position[0] + width / 2f > mViewPortHandler.getChartWidth()) {
                    position[0] = mViewPortHandler.getChartWidth() - width / 2f;
                }
            }
            c.drawText(label, position[0], y, mAxisLabelPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        float[] position = new float[2];
        for (int i = 0; i < mXAxis.getValues().size(); i += Math.max(1, mXAxis.mAxisLabelModulus)) {
            position[0] = getLabelPosition(i);
            position[1] = 0f;
            mTrans.pointValuesToPixel(position);
            c.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }
}
