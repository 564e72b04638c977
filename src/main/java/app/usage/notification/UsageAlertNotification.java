/*
 * Prepares an alert about measured usage. The constructor resolves the title, summary and a
 * details line containing the usage as formatted by DataFormatter. It also creates a PendingIntent
 * that opens AppUsageActivity with its parent back stack. buildNotification combines these into an
 * expandable big-text notification on the same channel the limit notifications use. The fixed tag
 * and id let a caller post it or replace an earlier one.
 */
package app.usage.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evnedex.widget.R;
import com.tm.usage.apps.AppUsageActivity;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.SizeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class UsageAlertNotification {

    private final String title;
    private final String summary;
    private final String details;
    private final PendingIntent contentIntent;
    private final String tag;
    private final int notificationId;

    public UsageAlertNotification(Context context, long usage) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.tag = "not_usage_alert";
        // Fixed, so posting again with the same tag and id replaces the earlier alert instead of
        // adding another.
        this.notificationId = 5566;
        String title = context.getString(R.string.notif_warning_title);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        this.title = title;
        String summary = context.getString(R.string.notif_usagealert_summary);
        Intrinsics.checkNotNullExpressionValue(summary, "getString(...)");
        this.summary = summary;
        String details = context.getString(R.string.notif_usagealert_details, DataFormatter.formatWithUnitString(context, usage, 0, SizeUnit.Bytes));
        Intrinsics.checkNotNullExpressionValue(details, "getString(...)");
        this.details = details;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addNextIntentWithParentStack also adds the activity's declared parents, so pressing back
        // from the opened screen moves up that hierarchy.
        stackBuilder.addNextIntentWithParentStack(AppUsageActivity.Companion.createIntent(context, true));
        // Uses the same flags and request code 0 as the limit notification.
        this.contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Throws if the builder produced no PendingIntent, so a constructed alert always has a
        // content intent.
        Intrinsics.checkNotNull(this.contentIntent);
    }

    /**
     * Only the builder uses this context; all strings and the intent were resolved by the
     * constructor's context.
     */
    public final Notification buildNotification(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(this.details);
        Intrinsics.checkNotNullExpressionValue(bigTextStyle, "bigText(...)");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "tm_notifications_limit");
        builder.setContentTitle(this.title);
        builder.setContentText(this.summary);
        builder.setSmallIcon(R.drawable.ic_status_notify_limit_warning);
        builder.setContentIntent(this.contentIntent);
        // The value 1 equals NotificationCompat.PRIORITY_HIGH. Here it is applied unconditionally,
        // unlike the flag-dependent priority in LimitNotification.
        builder.setPriority(1);
        builder.setAutoCancel(true);
        // The collapsed view shows the summary, and the expanded view shows the details text.
        builder.setStyle(bigTextStyle);
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        return notification;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final String getTag() {
        return this.tag;
    }
}
