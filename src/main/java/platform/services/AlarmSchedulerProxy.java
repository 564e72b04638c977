package platform.services;

import android.app.PendingIntent;

/**
 * Interface for scheduling and cancelling alarms that fire a PendingIntent.
 */
public interface AlarmSchedulerProxy {

    void setExact(PendingIntent pendingIntent, long j);

    void setRepeating(int i, long j, PendingIntent pendingIntent);

    void cancelAlarm(PendingIntent pendingIntent);
}
