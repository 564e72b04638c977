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
        BarData barData = this.i.getBarData();
        // One buffer per data set.
        k = new BarBuffer[barData.h()];
        for (int i = 0; i < k.length; i++) {
            IBarDataSet set = barData.g(i);
            // Four floats per rectangle, the left, top, right, bottom quadruples that feed writes
            // and drawDataSet reads.
            k[i] = new UsageBarBuffer(4 * set.V() * (set.O() ? set.L() : 1), barData.A(), barData.h(), set.O());
        }
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = this.i.d(dataSet.T());

        l.setColor(dataSet.G());
        m.setColor(dataSet.l());
        m.setStrokeWidth(Utils.d(dataSet.p()));

        float phaseX = d.getPhaseX();
        float phaseY = d.getPhaseY();

        BarBuffer buffer = k[index];
        buffer.b(phaseX, phaseY);
        buffer.f(dataSet.A());
        buffer.g(index);
        buffer.h(this.i.c(dataSet.T()));
        buffer.e(dataSet);

        trans.h(buffer.b);

        if (dataSet.K().size() > 1) {

            for (int j = 0; j < buffer.c(); j += 4) {
                // k indexes the right edge of the quadruple that starts at j.
                int k = j + 2;

                if (!this.a_5.y(buffer.b[k])) {
                    continue;
                }

                if (!this.a_5.z(buffer.b[j])) {
                    break;
                }

                e.setColor(dataSet.E(j / 4));
                float[] buff = buffer.b;
                drawRect(c, buff[j], buff[j + 1], buff[k], buff[j + 3], e);
            }

            // Caps go in a second pass after every body, so no body is painted over a cap. Walking
            // back from the last bottom value visits each quadruple: with c() of 8, j is 7 and
            // then 3.
            for (int j = buffer.c() - 1; j > 0; j -= 4) {
                e.setColor(dataSet.E(j / 4));
                float[] buff = buffer.b;
                drawRoundedCap(c, buff[j - 3], buff[j - 2], buff[j - 1], buff[j], e);
            }

        } else {

            e.setColor(dataSet.W());

            for (int j = 0; j < buffer.c(); j += 4) {
                int k = j + 2;

                if (!this.a_5.y(buffer.b[k])) {
                    continue;
                }

                if (!this.a_5.z(buffer.b[j])) {
                    break;
                }

                drawRect(c, buffer.b[j], buffer.b[j + 1], buffer.b[k], buffer.b[j + 3], e);

                drawRoundedCap(c, buffer.b[j], buffer.b[j + 1], buffer.b[k], buffer.b[j + 3], e);
            }
        }

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarData barData = this.i.getBarData();

        int setCount = barData.h();

        for (Highlight high : indices) {

            // A data set index of -1 selects every data set, otherwise only the highlight's own
            // set is drawn.
            int dataIndex = high.b() == -1 ? 0 : high.b();
            int endDataIndex = high.b() == -1 ? barData.h() : high.b() + 1;

            if (endDataIndex - dataIndex < 1) {
                continue;
            }

            for (int index = dataIndex; index < endDataIndex; index++) {

                IBarDataSet set = barData.g(index);

                if (set == null || !set.Y()) {
                    continue;
                }

                float barSpaceHalf = set.A() / 2f;
                Transformer trans = this.i.d(set.T());

                int entryIndex = high.f();

                if (entryIndex < 0 || entryIndex >= this.i.getXChartMax() * d.getPhaseX() / setCount) {
                    continue;
                }

                BarEntry e = (BarEntry) set.b(entryIndex);

                if (e == null || e.d() != entryIndex || e.c() == 0d) {
                    continue;
                }

                float groupspace = barData.A();

                // With one set, index 0, groupspace 0.5 and entryIndex 2, x is 2 + 0 + 0.25 + 1 =
                // 3.25.
                float x = (entryIndex * setCount + index + groupspace / 2f + groupspace * entryIndex);
                List colors = getColors(set);

                if (e.j()) {

                    // segment bodies, from the base of the stack upwards
                    float start = 0f;

                    // With segments 3 and 5, the bodies span 0 to 3 and 3 to 8.
                    for (int k = 0; k < e.i().length; k++) {
                        // colors needs one entry per segment, or get(k) throws
                        // IndexOutOfBoundsException.
                        f.setColor((int) colors.get(k));
                        float end = start + e.i()[k];
                        l(x, end, start, barSpaceHalf, trans);
                        drawRect(c, this.j.left, this.j.top, this.j.right, this.j.bottom, f);
                        start = end;
                    }

                    // segment caps, from the top of the stack downwards
                    start = e.c();

                    // Caps are drawn after all bodies and walking down, so the cap of each lower
                    // segment lands over the body above it.
                    for (int k = e.i().length - 1; k >= 0; k--) {
                        f.setColor((int) colors.get(k));
                        float end = start - e.i()[k];
                        l(x, end, start, barSpaceHalf, trans);
                        drawRoundedCap(c, this.j.left, this.j.top, this.j.right, this.j.bottom, f);
                        start = end;
                    }

                } else {
                    f.setColor(set.R());
                    l(x, e.c(), 0f, barSpaceHalf, trans);
                    drawRect(c, this.j.left, this.j.top, this.j.right, this.j.bottom, f);
                    drawRoundedCap(c, this.j.left, this.j.top, this.j.right, this.j.bottom, f);
                }
            }
        }

    }

    private void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    // draws a circle as wide as the bar, centred on its top edge
    private void drawRoundedCap(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        // A zero-height rectangle gets no cap.
        if (top == bottom) {
            return;
        }
        // For left 10 and right 30, r is 10 and the oval is 20 by 20, a circle from top - 10 to
        // top + 10.
        float r = (right - left) / 2f;
        canvas.drawOval(new RectF(left, top - r, right, top + r), paint);
    }

    private List getColors(IBarDataSet dataSet) {
        if (dataSet instanceof BarDataWithLabels) {
            return ((BarDataWithLabels) dataSet).getHighlightColors();
        }
        // Sets other than BarDataWithLabels yield one color, which is enough only for
        // single-segment stacks.
        return Collections.singletonList(dataSet.R());
    }
}
