/*
 * Stops the first and last x slots of a bar chart from being highlighted by a touch, and passes
 * every other position to the standard bar highlighter, so the padding slots can never be
 * selected.
 */
package com.tm.view.charts;

import com.github.mikephil.charting.data.ChartData;

import com.github.mikephil.charting.highlight.BarHighlighter;
import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;

public class EdgeSafeHighlighter extends BarHighlighter {

    EdgeSafeHighlighter(BarDataProvider chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        int xIndex = getXIndex(x);

        // the first and last x slots hold the empty padding entries
        ChartData barData = ((BarDataProvider) this.mChart).getData();
        // When the chart has no data, only slot 0 is refused.
        if (xIndex == 0 || (barData != null &&  xIndex == barData.getXValCount() - 1)) {
           return null;
        }

        return super.getHighlight(x, y);
    }
}
