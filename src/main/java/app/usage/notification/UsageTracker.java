package app.usage.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.eventengine.ListenerRegistry;
import app.notification3.SpeedNotification;
import app.prefs.AppPrefs;
import app.usage.Plan;
import app.usage.PlanListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The app's listener of the SDK: posts the warning and limit notifications of a plan, and keeps
 * the speed notification showing the background download and upload rates while the speed
 * notification setting is on.
 */
public final class UsageTracker implements ListenerRegistry.SpeedListener, PlanListener {
    public static final Companion Companion = new Companion(null);
    private static UsageTracker instance;

    private final Context context;
    private final SpeedNotification speedNotification;
    private long rxKbps;
    private long txKbps;

    private UsageTracker(Context context) {
        this.context = context.getApplicationContext();
        this.speedNotification = new SpeedNotification(this.context);
    }

    @Override
    public void onRxSpeed(long kbps) {
        this.rxKbps = kbps;
        updateSpeedNotification();
    }

    @Override
    public void onTxSpeed(long kbps) {
        this.txKbps = kbps;
        updateSpeedNotification();
    }

    /**
     * The setting is read on every rate, so turning it off hides the notification at the next
     * rate.
     */
    private void updateSpeedNotification() {
        if (AppPrefs.isSpeedNotification()) {
            this.speedNotification.show(this.rxKbps, this.txKbps);
        } else if (this.speedNotification.isShown()) {
            this.speedNotification.hide();
        }
    }

    /**
     * The speed notification setting was turned off: no more rates come, so the notification
     * goes now.
     */
    public void stop() {
        if (this.speedNotification.isShown()) {
            this.speedNotification.hide();
        }
    }

    @Override
    public void onWarningReached(Plan plan) {
        post(new LimitNotification.LimitWarningNotification(plan, this.context));
    }

    @Override
    public void onLimitReached(Plan plan) {
        post(new LimitNotification.LimitReachedNotification(plan, this.context));
    }

    /**
     * Posts the daily usage alert (DataUsageMonitor) with the day's mobile usage in bytes; its tag
     * and id are fixed, so a new alert replaces the last one.
     */
    public void notifyUsage(long usage) {
        UsageAlertNotification notification = new UsageAlertNotification(this.context, usage);
        NotificationChannels.INSTANCE.create(this.context);
        NotificationManagerCompat.from(this.context).notify(notification.getTag(), notification.getNotificationId(), notification.buildNotification(this.context));
    }

    private void post(LimitNotification notification) {
        NotificationChannels.INSTANCE.create(this.context);
        NotificationManagerCompat.from(this.context).notify(notification.getTag(), notification.newRandomId(), notification.buildNotification());
    }

    // The static form of Companion.getInstance, for Kotlin callers (DataUsageMonitor).
    public static UsageTracker getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final synchronized UsageTracker getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (UsageTracker.instance == null) {
                UsageTracker.instance = new UsageTracker(context);
            }
            return UsageTracker.instance;
        }
    }
}
