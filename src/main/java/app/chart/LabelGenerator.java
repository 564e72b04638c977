/*
 * Base class for chart label generators. It keeps a slot list of timestamps padded with -1 at both
 * ends, filled by addDates and read by position through formatLabel, so axis labels and marker
 * text share the same indexing. Each subclass builds its axis text in createLabels and its
 * per-point text in getLabel.
 */
package app.chart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class LabelGenerator {
    /**
     * Holds Long values; after addDates, index 0 and the last index are the -1 padding.
     */
    private final List labels = new ArrayList();

    public abstract String getLabel(Context context, int position);

    public abstract List createLabels(Context context, Set dates);

    private LabelGenerator() {
    }

    public LabelGenerator(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * A position outside 0 to size - 1 makes ArrayList.get throw. A real timestamp of 0 or below
     * also yields an empty string.
     */
    protected final String formatLabel(int position, Function1 formatter) {
        Intrinsics.checkNotNullParameter(formatter, "formatter");
        // padding slots hold -1 and get an empty label
        return ((Number) this.labels.get(position)).longValue() > 0 ? (String) formatter.invoke(this.labels.get(position)) : "";
    }

    protected final List getLabelList() {
        return this.labels;
    }

    protected final void addDates(Set dates) {
        Intrinsics.checkNotNullParameter(dates, "dates");
        // This replaces any earlier slots, so each createLabels call starts a fresh slot list.
        this.labels.clear();
        this.labels.add(-1L);
        this.labels.addAll(dates);
        this.labels.add(-1L);
    }
}
