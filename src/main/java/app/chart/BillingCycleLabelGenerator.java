/*
 * Builds x-axis labels for charts whose points are dates spanning several days, where only the
 * first and last positions get a formatted date and the rest stay blank. createLabels first hands
 * the dates to the base class through addDates, which sets the slot list that getLabel later reads
 * by position. getLabel therefore only gives dates after createLabels has run on the same
 * instance.
 */
package app.chart;

import android.content.Context;

import com.lanberio.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class BillingCycleLabelGenerator extends LabelGenerator {

    public BillingCycleLabelGenerator() {
        super(null);
    }

    /**
     * Formats one stored timestamp for getLabel's per-point text, passing a fixed third argument
     * of 12 to DateFormatUtils.formatDate.
     */
    private static final String formatBillingDate(Context context, long timestamp) {
        String res = DateFormatUtils.formatDate(context, timestamp, 12);
        Intrinsics.checkNotNullExpressionValue(res, "formatDate(...)");
        return res;
    }

    @Override
    public String getLabel(Context context, int position) {
        Intrinsics.checkNotNullParameter(context, "context");
        return formatLabel(position, date -> formatBillingDate(context, (Long) date));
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
        Long startTimestamp = (Long) Collections.min(timestamps);
        Long endTimestamp = (Long) Collections.max(timestamps);
        long endMillis = endTimestamp;
        Intrinsics.checkNotNull(startTimestamp);
        // whole days between the first and the last date
        int format = (int) ((endMillis - startTimestamp.longValue()) / 86400000);
        labels.add("");
        String format2 = DateFormatUtils.formatDate(context, startTimestamp.longValue(), format);
        Intrinsics.checkNotNullExpressionValue(format2, "formatDate(...)");
        labels.add(format2);
        // The loop starts at index 2 and adds blanks up to index cnt - 1. With 5 dates the result
        // is blank, first date, three blanks, last date, blank: 7 entries, matching the 7 padded
        // slots. With a single date the loop adds nothing and the list holds 4 entries, with that
        // date as both first and last.
        for (int i = labels.size(); i < cnt; i++) {
            labels.add("");
        }
        Intrinsics.checkNotNull(endTimestamp);
        String format3 = DateFormatUtils.formatDate(context, endTimestamp.longValue(), format);
        Intrinsics.checkNotNullExpressionValue(format3, "formatDate(...)");
        labels.add(format3);
        labels.add("");
        return labels;
    }
}
