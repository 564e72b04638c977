/*
 * Labels a one-day chart, where the axis shows only the morning, noon and night strings while
 * getLabel gives each point a time range. The ranges are read from the padded slot list that
 * createLabels stores through addDates, so createLabels must run before getLabel on the same
 * instance. Times use the short time style of the default locale.
 */
package app.chart;

import android.content.Context;

import com.evnedex.widget.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class DayLabelGenerator extends LabelGenerator {
    private final DateFormat timeFormat = DateFormat.getTimeInstance(3);

    public DayLabelGenerator() {
        super(null);
    }

private final String formatTime(int position) {
        return formatLabel(position, date -> formatTimeMillis(this, (Long) date));
    }

    private static final String formatTimeMillis(DayLabelGenerator dayLabelGenerator, long millis) {

        String format = dayLabelGenerator.timeFormat.format(new Date(millis));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    @Override
    public String getLabel(Context context, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        String label = formatTime(position);
        // Example with slots [-1, 08:00, 12:00, 16:00, -1] (size 5): position 2 gives
        // "12:00-16:00". Position 3, the last real slot, fails this check, reaches the next one
        // and wraps to "16:00-08:00".
        int nextPos = position + 1;
        if (1 <= nextPos && nextPos <= getLabelList().size() - 2) {
            return label + "-" + formatTime(nextPos);
        }
        // the last slot spans up to the first time of the day
        if (nextPos == getLabelList().size() - 1) {
            return label + "-" + formatTime(1);
        }
        return label;
    }

    @Override
    public List createLabels(Context context, Set timestamps) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(timestamps, "dates");
        addDates(timestamps);
        int cnt = timestamps.size();
        List labels = new ArrayList();
        if (cnt < 1) {
            return labels;
        }
        labels.add("");
        String morning = context.getString(R.string.usage_details_day_morning);
        Intrinsics.checkNotNullExpressionValue(morning, "getString(...)");
        labels.add(morning);
        // Noon lands at index cnt / 2, which the loop reaches only when cnt is at least 4. With 24
        // dates it is index 12 of 26 entries, the same length as the padded slot list.
        for (int i = labels.size(); i < cnt; i++) {
            String label = "";
            if (i == cnt / 2) {
                label = context.getString(R.string.usage_details_day_noon);
            }
            Intrinsics.checkNotNull(label);
            labels.add(label);
        }
        String night = context.getString(R.string.usage_details_day_night);
        Intrinsics.checkNotNullExpressionValue(night, "getString(...)");
        labels.add(night);
        labels.add("");
        return labels;
    }
}
