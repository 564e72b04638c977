/*
 * Labels a week chart with abbreviated weekday names, one per timestamp, both on the axis and in
 * marker text. createLabels stores the padded slot list through addDates and returns a list of the
 * same length, blank at both ends, so each axis index lines up with its slot position.
 */
package app.chart;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class WeekdayLabelGenerator extends LabelGenerator {
    /**
     * The pattern EEE gives the short weekday name, and the locale is fixed when the generator is
     * created.
     */
    private final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    public WeekdayLabelGenerator() {
        super(null);
    }

    private final String formatWeekday(long timestamp) {
        String format = weekdayFormat.format(new Date(timestamp));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    private static final String formatWeekdayMillis(WeekdayLabelGenerator weekdayLabelGenerator, long millis) {
        return weekdayLabelGenerator.formatWeekday(millis);
    }

    @Override
    public String getLabel(Context context, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        return formatLabel(position, date -> formatWeekdayMillis(this, (Long) date));
    }

    @Override
    public List createLabels(Context context, Set timestamps) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(timestamps, "dates");
        addDates(timestamps);

        // There is no early return here, so an empty set still yields two blank entries. Weekdays
        // follow the set's iteration order, as the slots do.
        List labels = new ArrayList();
        labels.add("");
        Collection weekdays = new ArrayList(CollectionsKt.collectionSizeOrDefault(timestamps, 10));
        for (Object timestamp : timestamps) {
            weekdays.add(formatWeekday(((Number) timestamp).longValue()));
        }
        CollectionsKt.addAll(labels, weekdays);
        labels.add("");
        return labels;
    }
}
