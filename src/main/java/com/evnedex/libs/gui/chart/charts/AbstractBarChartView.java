/*
 * Compound layout that inflates a bar-chart layout into itself and wires the chart and three value
 * labels once inflation finishes. The constructors that take an attribute set read a color and a
 * text size first, then inflate. onFinishInflate looks up the chart and labels by id. Only when
 * the chart exists does it ask the subclass for a presenter and style the chart. It then applies
 * the text size and color it read to each label it found.
 */
package com.evnedex.libs.gui.chart.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.evnedex.libs.gui.chart.presenter.ChartPresenter;
import com.evnedex.libs.gui.chart.style.ChartStyler;
import com.evnedex.widget.R;

import java.text.SimpleDateFormat;

/**
 * This view creates representation of base chart model, based on BarChart, see {@link com.github.mikephil.charting.charts.BarChart BarChart}.
 * <p>
 * It has text views for the axis values and the max value.
 * <p>
 * AbstractBarChartView uses {@link ChartStyler ChartStyler} to integrate style with BarChart
 * <p>
 * Use a {@link ChartPresenter ChartPresenter} subclass to represent view.
 */
public abstract class AbstractBarChartView extends RelativeLayout {

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d ");

    protected ChartPresenter presenter;
    protected int barColor;

    private TextView maxValueText;
    private TextView axisLeftText;
    private TextView axisRightText;
    private BarChart barChart;
    private int textValueColor;
    private float textValueSize;

    public AbstractBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflating so the fields are set by the time onFinishInflate
        // styles the labels.
        applyAttributes(context, attrs);

        initView();
    }

    public AbstractBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);

        initView();
    }

    /**
     * This constructor reads no attributes, so the color and size fields keep their Java default
     * of zero.
     */
    public AbstractBarChartView(Context context) {
        super(context);

        initView();
    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        // No default style attribute or resource is passed, so any value missing from the XML
        // falls back to the defaults given below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.cl_BarChartView, 0, 0);

        try {
            barColor = a.getColor(R.styleable.cl_BarChartView_cl_barColor,
                    0x00FFFFFF);
            textValueColor = a.getColor(R.styleable.cl_BarChartView_cl_textValueColor,
                    0x00FFFFFF);
            // getDimensionPixelSize returns whole pixels, which onFinishInflate applies with
            // COMPLEX_UNIT_PX so the size is not scaled a second time; the fallback of 10 is raw
            // pixels.
            textValueSize = a.getDimensionPixelSize(R.styleable.cl_BarChartView_cl_textValueSize,
                    10);
        } finally {
            // The TypedArray is recycled even if a read throws, hence the finally block.
            a.recycle();
        }
    }

    private void initView() {
        // Adds the layout's views as children of this view, where onFinishInflate then finds them
        // by id.
        inflate(getContext(), R.layout.cl_view_bar_chart, this);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        maxValueText = (TextView) findViewById(R.id.maxValueTextView);
        axisLeftText = (TextView) findViewById(R.id.axisValueLeft);
        axisRightText = (TextView) findViewById(R.id.axisValueRight);
        barChart = (BarChart) findViewById(R.id.barChart);

        // With no chart in the layout, no presenter is created and presenter stays null.
        if (barChart != null) {
            presenter = createPresenter();

            ChartStyler.applyStyle(barChart);
        }

        if (axisLeftText != null) {
            axisLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textValueSize);
            axisLeftText.setTextColor(textValueColor);
        }

        if (axisRightText != null) {
            axisRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textValueSize);
            axisRightText.setTextColor(textValueColor);
        }

        if (maxValueText != null) {
            maxValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textValueSize);
            maxValueText.setTextColor(textValueColor);
        }
    }

    /**
     * Called from onFinishInflate once per inflation, and only when the chart view was found.
     */
    protected abstract ChartPresenter createPresenter();

    /**
     * Only updates the protected field for subclasses to read; this class does not redraw anything
     * when it changes.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }
}
