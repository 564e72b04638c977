/*
 * Interface for scheduling exact or repeating alarms that fire a PendingIntent, and for cancelling
 * them.
 */
package platform.services;

import android.app.PendingIntent;

public interface AlarmSchedulerProxy {

    void setExact(PendingIntent pendingIntent, long offset);

    void setRepeating(int type, long triggerAtMillis, PendingIntent pendingIntent);

    void cancelAlarm(PendingIntent pendingIntent);
}
