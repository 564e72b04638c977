/*
 * Shows a chart marker with the highlighted entry's values, coloured per stack segment, optionally
 * headed by a smaller date line from a LabelGenerator. refreshContent picks single-line or
 * multi-line text and sets it on the layout's text view. setColors must be called before any
 * refresh, because formatEntry reads colors.size() with no null check; setDateLabelGenerator is
 * optional.
 */
package app.chart;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;

import java.util.List;

public class UsageMarkerView extends MarkerView {
    private TextView contentView;
    private LabelGenerator dateLabelGenerator;
    private List<Integer> colors;

public UsageMarkerView(Context context) {
        super(context, R.layout.custom_marker_layout);
        contentView = findViewById(R.id.tvContent);
    }

private static CharSequence createColoredSpan(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), 33);
        return spannable;
    }

private static CharSequence createSmallSpan(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(0.9F), 0, text.length(), 33);
        return spannable;
    }

/**
 * Writes the last value first and walks down to index 0, one value per line, so a stack of [a, b,
 * c] reads c, b, a from top to bottom, each in the colour of its own index.
 */
private CharSequence buildMultiLineText(BarEntry multiEntry) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        float[] values = multiEntry.getVals();

        int lastIndex = values.length - 1;
        builder.append(formatEntry(values[lastIndex], lastIndex));

        for (int i = values.length - 2; i >= 0; i--) {
            float value = values[i];
            builder.append("\n").append(formatEntry(value, i));
        }
        return builder;
    }

private String formatValue(float value) {
        return DataFormatter.formatBytesToString(getContext(), value, 1);
    }

/**
 * A value whose index has no matching colour, such as the third value when only two colours are
 * set, is returned as plain text.
 */
private CharSequence formatEntry(float value, int index) {
        String formatted = formatValue(value);
        return index < colors.size() ? createColoredSpan(formatted, colors.get(index)) : formatted;
    }

    @Override
    public int getXOffset(float posX) {
        // Moving left by half the width centres the marker over the point, and 4 more pixels shift
        // it slightly further left.
        return -(getWidth() / 2) - 4;
    }

    @Override
    public int getYOffset(float posY) {
        // The offset cancels posY, so the marker is drawn at the chart's top edge whichever bar is
        // touched.
        return (int) -posY;
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        CharSequence content;
        if (entry instanceof BarEntry) {
            BarEntry multiEntry = (BarEntry) entry;
            // A stacked entry with one value, or an unstacked BarEntry, falls through to a single
            // line in colour 0.
            if (multiEntry.isStacked() && multiEntry.getVals().length > 1) {
                content = buildMultiLineText(multiEntry);
            } else {
                content = formatEntry(multiEntry.getVal(), 0);
            }

            // The date line is added only for BarEntry entries and only when a generator has been
            // set.
            if (dateLabelGenerator != null) {
                // The entry's x index is used as the slot position, so the date comes from the
                // same slots the generator stored in createLabels.
                content = new SpannableStringBuilder()
                        .append(createSmallSpan(dateLabelGenerator.getLabel(getContext(), multiEntry.getXIndex())))
                        .append("\n")
                        .append(content);
            }
        } else {
            content = formatEntry(entry.getVal(), 0);
        }

        contentView.setText(content);
    }

public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

public void setDateLabelGenerator(LabelGenerator generator) {
        this.dateLabelGenerator = generator;
    }
}
