package notifier;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evnedex.widget.R;

import app.eventengine.Monitor;
import dispatch.EventDispatcher;

/**
 * Shows a due rule event as a notification on its own channel: title and content, the ticker and
 * the summary as sub text, sound when the event asks for it. A tap opens the app. One
 * notification per task: a later event of the same task replaces it.
 */
public final class DelayedEventNotifier implements EventDispatcher {
    static final String CHANNEL = "tm_notifications_events";

    private final Context context;

    public DelayedEventNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void accept(DelayedEvent event) {
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this.context);
            manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                    .setName(this.context.getString(R.string.notif_channel_events)).build());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, CHANNEL)
                    .setSmallIcon(this.context.getApplicationInfo().icon)
                    .setContentTitle(event.getTitle())
                    .setContentText(event.getContent())
                    .setTicker(event.getTickerText())
                    .setSubText(event.getSummary())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(event.getContent()))
                    .setAutoCancel(true)
                    .setSilent(!event.isToneEnabled());
            if (event.isToneEnabled()) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            Intent launch = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(this.context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            String taskId = event.getTaskId();
            manager.notify("TM_EVENT", taskId != null ? taskId.hashCode() : 0, builder.build());
        } catch (SecurityException e) {
            // notifications not permitted
            Monitor.logError(e);
        }
    }
}
