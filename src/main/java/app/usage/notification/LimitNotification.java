/*
 * Builds the notification for a plan's limit events. The abstract base supplies the shared parts:
 * the channel, a content intent that opens UsageActivity, auto-cancel, and high priority when
 * AlarmStateStore holds a flag for the plan's id. Subclasses supply title, summary and icon.
 * LimitReachedNotification and LimitWarningNotification load their title and icon in their
 * constructors and format their summary on each call. If formatting fails, they fall back to the
 * raw template. A caller constructs a subclass and calls buildNotification. getTag and newRandomId
 * supply values for posting it.
 */
package app.usage.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.evnedex.widget.R;
import com.tm.usage.UsageActivity;
import com.lanberio.util.Log2;

import app.usage.Plan;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.IllegalFormatException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class LimitNotification {

    public static final Companion Companion = new Companion(null);
    /**
     * The same fixed tag for every instance and both subclasses.
     */
    private final String tag;
    private final Plan limitContainer;
    private final Context context;
    private final Class activityClass;

    public LimitNotification(Plan limitContainer, Context context) {
        Intrinsics.checkNotNullParameter(limitContainer, "limitContainer");
        Intrinsics.checkNotNullParameter(context, "context");

        this.limitContainer = limitContainer;
        this.context = context;
        this.activityClass = UsageActivity.class;
        this.tag = "not_limit";
    }

    private final PendingIntent createContentIntent() {
        Intent intent = new Intent(this.context, this.activityClass);
        // With request code 0, every instance shares one PendingIntent for this activity, and an
        // existing one is updated rather than duplicated.
        PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        return activity;
    }

    private final boolean isAlarmSet() {
        return AlarmStateStore.isAlarmSet(this.limitContainer.getId());
    }


    public final Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "tm_notifications_limit");
        builder.setContentTitle(getTitle());
        builder.setContentText(getSummary());
        builder.setSmallIcon(getIconRes());
        builder.setContentIntent(createContentIntent());
        builder.setAutoCancel(true);
        // High priority is set only when an alarm flag is stored for this plan's id; otherwise the
        // builder default applies.
        if (isAlarmSet()) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        return notification;
    }

    protected final Context getContext() {
        return this.context;
    }


    public final int newRandomId() {
        // Creates a new SecureRandom on each call and may return any int, including zero and
        // negatives. Two calls can collide.
        return new SecureRandom().nextInt();
    }

    protected final Plan getLimitContainer() {
        return this.limitContainer;
    }

    /**
     * Only a DATA plan gets a label. Any other type, or a null type, gives an empty string, so the
     * summary is formatted with an empty slot.
     */
    protected final String getLimitTypeLabel() {
        Plan.PlanType planType = this.limitContainer.getPlanType();
        if (planType == Plan.PlanType.DATA) {
            String label = this.context.getString(R.string.wizard_data);
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            return label;
        } else {
            return "";
        }
    }

    public final String getTag() {
        return this.tag;
    }

    public abstract String getSummary();

    public abstract String getTitle();

    public abstract int getIconRes();

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    public static final class LimitReachedNotification extends LimitNotification {

        private final String title;
        private final int iconRes;

        public LimitReachedNotification(Plan limit, Context context) {
            // The base constructor has already rejected null arguments before these checks run.
            super(limit, context);
            Intrinsics.checkNotNullParameter(limit, "limit");
            Intrinsics.checkNotNullParameter(context, "ctx");

            // Resolved once here, so the title keeps the text from construction time.
            String title = getContext().getString(R.string.notif_limit_title);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            this.title = title;
            this.iconRes = R.drawable.ic_status_notify_limit_reached;
        }

        @Override
        public String getSummary() {
            String summary;
            String template = getContext().getString(R.string.notif_limit_summary);
            Intrinsics.checkNotNullExpressionValue(template, "getString(...)");
            try {
                String limitTypeLabel = getLimitTypeLabel();
                // The template takes one argument, the plan-type label. For a DATA plan, the data
                // label fills the single placeholder.
                summary = String.format(template, Arrays.copyOf(new Object[]{limitTypeLabel}, 1));
                Intrinsics.checkNotNullExpressionValue(summary, "format(...)");
            } catch (NullPointerException e) {
                summary = template;
                Log2.logWarning("TM.LimitNotification", e.getMessage());
            } catch (IllegalFormatException e) {
                summary = template;
                Log2.logWarning("TM.LimitNotification", e.getMessage());
            }
            return summary;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int getIconRes() {
            return this.iconRes;
        }
    }

    public static final class LimitWarningNotification extends LimitNotification {

        private final String title;
        private final int iconRes;

        public LimitWarningNotification(Plan limit, Context context) {
            super(limit, context);
            Intrinsics.checkNotNullParameter(limit, "limit");
            Intrinsics.checkNotNullParameter(context, "ctx");

            String title = getContext().getString(R.string.notif_warning_title);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            this.title = title;
            this.iconRes = R.drawable.ic_status_notify_limit_warning;
        }

        @Override
        public String getSummary() {
            String summary;
            String template = getContext().getString(R.string.notif_warning_summary);
            Intrinsics.checkNotNullExpressionValue(template, "getString(...)");
            try {
                Integer warnPercent = Integer.valueOf(getLimitContainer().getWarnPercent());
                String limitTypeLabel = getLimitTypeLabel();
                // Arguments are passed in this order: warn percent, then plan-type label. For
                // example, a DATA plan with warn percent 80 supplies 80 and the data label.
                summary = String.format(template, Arrays.copyOf(new Object[]{warnPercent, limitTypeLabel}, 2));
                Intrinsics.checkNotNullExpressionValue(summary, "format(...)");
            } catch (NullPointerException e) {
                summary = template;
                Log2.logWarning("TM.LimitNotification", e.getMessage());
            } catch (IllegalFormatException e) {
                summary = template;
                Log2.logWarning("TM.LimitNotification", e.getMessage());
            }
            return summary;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int getIconRes() {
            return this.iconRes;
        }
    }

}
