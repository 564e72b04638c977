package app.notification3;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.usage.notification.NotificationChannels;

import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.tm.backgroundspeed.BackgroundSpeedService;

import kotlin.jvm.internal.Intrinsics;

/**
 * The ongoing notification with the current download and upload rates. show starts
 * BackgroundSpeedService with it as the foreground notification and afterwards only updates the
 * rates; hide stops the service and removes the notification.
 */
public final class SpeedNotification {
    private final Context context;
    private final int notificationId = 5567;
    private long rxKbps;
    private long txKbps;
    private boolean shown;

    public SpeedNotification(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context.getApplicationContext();
        NotificationChannels.INSTANCE.create(this.context);
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final boolean isShown() {
        return this.shown;
    }

    public final void show(long rxKbps, long txKbps) {
        this.rxKbps = rxKbps;
        this.txKbps = txKbps;
        if (this.shown) {
            NotificationManagerCompat.from(this.context).notify(this.notificationId, buildNotification());
        } else {
            this.shown = true;
            BackgroundSpeedService.Companion.start(this.context, this);
        }
    }

    public final void hide() {
        this.shown = false;
        BackgroundSpeedService.Companion.stop(this.context);
        NotificationManagerCompat.from(this.context).cancel(this.notificationId);
    }

    private String rate(long kbps) {
        return DataFormatter.formatSpeedKbps(this.context, (int) kbps, 1);
    }

    public final Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, NotificationChannels.SPEED);
        builder.setSmallIcon(R.drawable.ic_status_notify_speed);
        builder.setContentTitle(this.context.getString(R.string.notif_speed_title));
        builder.setContentText(this.context.getString(R.string.notif_speed_summary, rate(this.rxKbps), rate(this.txKbps)));
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setShowWhen(false);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        Intent launch = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
