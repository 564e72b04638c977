/*
 * Estimates average daily data use in megabytes. fetch asks the UsageProvider for app records over
 * a span built from periodDays and groups them per TimeSpan with TimeSpanTrafficTransformer. It
 * then averages only the groups whose mobile plus Wi-Fi bytes exceed threshold.
 */
package app.alert;

import com.lanberio.util.Average;
import com.lanberio.util.SizeUnit;
import com.lanberio.util.TimeSpan;
import com.lanberio.util.TimeSpans;
import com.lanberio.util.TimeUtils;

import java.time.Period;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;

import stats.TimeSpanTrafficTransformer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.usage4.UsageProvider;
import app.usage4.UsageRecord;

public final class DailyUsageFetcher implements UsageFetcher {

    private final UsageProvider repository;

    private final int threshold;
    private final long periodDays;

    /**
     * Completes without suspending: the boxed Double is returned directly and the continuation is
     * never used. With the default periodDays of 14, the span starts from lastNDays(13) before the
     * one-day subtractPeriod.
     */
    @Override
    public Object fetch(Continuation<? super Double> continuation) {
        TimeUtils utils = TimeUtils.INSTANCE;
        TimeSpan elapsed = TimeSpans.INSTANCE.lastNDays(this.periodDays - 1);
        Period days = Period.ofDays(1);
        Intrinsics.checkNotNullExpressionValue(days, "ofDays(...)");
        TimeSpan prevPeriod = utils.subtractPeriod(elapsed, days);
        List<UsageRecord> list = this.repository.getAppRecords(prevPeriod, "", false);
        Map<TimeSpan, UsageRecord> stats = new TimeSpanTrafficTransformer(prevPeriod).mapTraffic(list);
        Average average = new Average();
        for (UsageRecord totals : stats.values()) {
            Intrinsics.checkNotNull(totals);
            // Groups of 50000 bytes or less are not added, so they neither count toward nor lower
            // the average.
            if (UsageTotalsKt.totalBytes(totals) > this.threshold) {
                average.add(UsageTotalsKt.totalBytes(totals));
            }
        }
        return Boxing.boxDouble(average.average() / (SizeUnit.megabytes * 1.0d));
    }

    public DailyUsageFetcher(UsageProvider repository, long periodDays, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 of defaultsMask marks periodDays as defaulted, and 14 replaces the passed value.
        // The single-argument constructor passes mask 2.
        this(repository, (defaultsMask & 2) != 0 ? 14L : periodDays);
    }

    // periodDays left at its default, as Kotlin callers (DataUsageMonitor) call it.
    public DailyUsageFetcher(UsageProvider repository) {
        this(repository, 0L, 2, null);
    }

    public DailyUsageFetcher(UsageProvider repository, long periodDays) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
        this.periodDays = periodDays;
        this.threshold = 50000;
    }
}
