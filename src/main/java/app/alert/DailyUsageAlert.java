/*
 * Keeps two preference-backed settings for the daily usage alert: an on/off flag, default false,
 * and the epoch-millisecond time the alert was last shown, default -1 meaning never. Each getter
 * and setter goes through a ReadWriteProperty from PreferenceDelegates and passes the matching
 * KProperty from delegatedProperties. isShownToday reads the timestamp back as a date, and
 * updateLastShown either stamps the current time or clears it to -1.
 */
package app.alert;

import com.lanberio.util.TimeUtils;

import kotlin.reflect.KProperty;

import java.time.LocalDate;
import java.time.LocalDateTime;

import kotlin.NoWhenBranchMatchedException;

import kotlin.properties.ReadWriteProperty;

import app.delegates.PreferenceDelegates;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

public final class DailyUsageAlert {

    /**
     * Index 0 describes the enabled flag and index 1 the last-shown timestamp, and the accessors
     * rely on this order.
     */
    static final KProperty[] delegatedProperties;
    public static final DailyUsageAlert instance = new DailyUsageAlert();

    private static final ReadWriteProperty enabledDelegate;
    private static final ReadWriteProperty lastShownDelegate;

    public final long getLastShownTs() {
        return ((Number) lastShownDelegate.getValue(this, delegatedProperties[1])).longValue();
    }

    public final boolean isEnabled() {
        return ((Boolean) enabledDelegate.getValue(this, delegatedProperties[0])).booleanValue();
    }

    /**
     * Single instance, reached through instance.
     */
    private DailyUsageAlert() {
    }

    public final void setLastShownTs(long timestamp) {
        lastShownDelegate.setValue(this, delegatedProperties[1], Long.valueOf(timestamp));
    }

    public final void setEnabled(boolean enabled) {
        enabledDelegate.setValue(this, delegatedProperties[0], Boolean.valueOf(enabled));
    }

    static {
        // instance is created before this block runs. That works because the constructor touches
        // no delegate.
        KProperty[] properties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(DailyUsageAlert.class, "isDailyDataUsageAlertEnabled", "isDailyDataUsageAlertEnabled()Z", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DailyUsageAlert.class, "alertLastShownTs", "getAlertLastShownTs$app_release()J", 0))};
        delegatedProperties = properties;
        PreferenceDelegates delegates = PreferenceDelegates.INSTANCE;
        enabledDelegate = delegates.delegate("DAILY_USAGE_ALERT_ENABLED", Boolean.FALSE);
        lastShownDelegate = delegates.delegate("DAILY_USAGE_ALERT_LASTSHOWN_TS", -1L);
    }

    public final boolean isShownToday() {
        // Only values above -1 are converted, with TimeUtils's default arguments, and their date
        // is compared to today's. For example, a timestamp from 23:59 yesterday gives false.
        if (getLastShownTs() > -1) {
            return Intrinsics.areEqual(TimeUtils.toLocalDateTime2Default(getLastShownTs(), null, 2, null).toLocalDate(), LocalDate.now());
        }
        return false;
    }

    /**
     * true records the current time. false resets it to -1, so isShownToday answers false until
     * the next true call.
     */
    public final void updateLastShown(boolean shown) {
        long timestamp;
        if (shown) {
            TimeUtils utils = TimeUtils.INSTANCE;
            LocalDateTime now = LocalDateTime.now();
            timestamp = TimeUtils.toEpochMillisDefault(utils, now, null, 1, null);
        } else {
            if (shown) {
                throw new NoWhenBranchMatchedException();
            }
            timestamp = -1L;
        }
        setLastShownTs(timestamp);
    }
}
