package com.tm.view.charts;

import com.github.mikephil.charting.data.BarDataSet;

import java.util.List;

class BarDataWithLabels extends BarDataSet {

    private List highlightColors;

    BarDataWithLabels(List yValls, String label) {
        super(yValls, label);
    }

    List getHighlightColors() {
        return highlightColors;
    }

    /**
     * Keeps the per-segment list for UsageBarRenderer. A non-empty list also passes its first
     * color to setHighLightColor, an empty one leaves that unchanged, and a null list throws
     * NullPointerException.
     */
    void setHighlightColors(List highlightColors) {
        this.highlightColors = highlightColors;
        if (!highlightColors.isEmpty()) {
            setHighLightColor((Integer) this.highlightColors.get(0));
        }
    }
}
