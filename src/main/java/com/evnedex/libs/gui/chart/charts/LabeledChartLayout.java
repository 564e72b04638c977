/*
 * Vertical LinearLayout that inflates a subclass-chosen layout into itself during construction. It
 * can append one row of evenly stretched text labels below that layout. Each call replaces the
 * previous labels table.
 */
package com.evnedex.libs.gui.chart.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import com.evnedex.widget.R;

import chartutil.ChartUnits;

abstract class LabeledChartLayout extends LinearLayout {


    public LabeledChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        // getLayoutId is called from this constructor, before subclass fields are set, so
        // implementations must return a constant rather than read instance state.
        inflate(getContext(), getLayoutId(), this);
    }

    protected abstract int getLayoutId();

    public void setLabels(List<String> labels) {
        // Only a TableLayout at index 1 is removed. Repeated calls replace the old labels rather
        // than stacking them, as long as the inflated layout adds exactly one child at index 0.
        if (getChildCount() > 1 && getChildAt(1) instanceof TableLayout) {
            removeViewAt(1);
        }

        TableLayout labelsTable = new TableLayout(getContext());
        labelsTable.setStretchAllColumns(true);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams();

        // A 2 dp top gap, converted to pixels and truncated to an int.
        labelsTable.setPadding(0, (int) ChartUnits.dpToPx(2), 0, 0);
        labelsTable.setLayoutParams(params);

        TableRow row = new TableRow(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each label is inflated from chart_label into the same row; an empty list still adds a
        // table holding one empty row.
        for (int i = 0; i < labels.size(); i++) {
            TextView labelTextView = (TextView) inflater.inflate(R.layout.chart_label, row, false);

            labelTextView.setText(labels.get(i));

            row.addView(labelTextView);
        }

        labelsTable.addView(row);

        addView(labelsTable);
    }
}
