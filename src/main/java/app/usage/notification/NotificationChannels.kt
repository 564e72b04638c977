package app.usage.notification

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.evnedex.widget.R

/**
 * The channels the app posts on: limit and warning notifications with the daily usage alert
 * (LimitNotification, UsageAlertNotification), and the speed notification. From Android 8 a
 * notification on a channel that does not exist is not shown; creating a channel again only
 * updates its name.
 */
object NotificationChannels {
    const val LIMIT = "tm_notifications_limit"
    const val SPEED = "tm_notifications_speed"

    fun create(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(LIMIT, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.notif_channel_limit))
                .build()
        )
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(SPEED, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(context.getString(R.string.notif_channel_speed))
                .build()
        )
    }
}
