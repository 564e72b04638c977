/*
 * Single broadcast receiver that runs a heartbeat cycle and moves the app between the lightweight
 * HBService and the full TMService. handleAction sends activation codes through an activation
 * check and all other codes to handleEvent, which may switch back to TMService. loadState restores
 * the HeartBeatData from preferences, sends an activation or heartbeat as the state requires, and
 * arms an alarm. That alarm's broadcast reaches onReceive, which sends a heartbeat when due and
 * arms the alarm again. reset ends the cycle by sending a deactivation, wiping the stored state
 * and dropping the static instance.
 */
package com.tm.hbs;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tm.monitoring.TMService;
import com.tm.settings.state.LocationStateTracker;
import com.tm.util.AlarmUtil;
import com.tm.util.TimeConstants;

import java.io.File;

public class HeartBeatMonitor extends BroadcastReceiver
{

    /**
     * Shared singleton; reset clears it, and getContext relies on it being set.
     */
    private static HeartBeatMonitor instance;
    /**
     * A heartbeat is sent only when more than three periods have passed since the last
     * transmission, while the alarm is armed with one period, so several alarms may pass before
     * one is due.
     */
    private final long transmitInterval = 3L * TimeConstants.PERIOD;
    private final long retryInterval = 1L * TimeConstants.PERIOD;
    private Context context;
    private HeartBeatData data;

    private HeartBeatMonitor(Context context)
    {
        this.context = context;
        data = new HeartBeatData();
    }

    static Context getContext()
    {
        return instance.context;
    }

    public static HeartBeatMonitor getInstance(Context context)
    {
        if(instance == null)
            instance = new HeartBeatMonitor(context);
        return instance;
    }

    public static void handleAction(Context context, long action)
    {
        int errorCode;
        instance = getInstance(context);
        // codes 1963081301 and 1963081302 decide between heartbeat and full monitoring
        if(action != 1963081302L && action != 1963081301L)
        {

            instance.handleEvent(action);
        }
        else
        {
            HeartBeatMonitor monitor = instance;
            if(action != 1963081301L && action != 1963081302L)
            {
                errorCode = EventCodes.INVALID_ACTION;
            }
            else if(ActivationChecker.check(monitor.context))
            {
                monitor.switchToHbService();
                errorCode = EventCodes.ACTIVATED;
            }
            else
            {
                if(TMService.isCreated())
                {
                    Intent intent = new Intent(monitor.context, TMService.class);
                    monitor.context.stopService(intent);
                }
                errorCode = EventCodes.NOT_ACTIVATED;
            }
        }

    }

    public static HeartBeatMonitor getActiveInstance()
    {
        return instance;
    }

    public static boolean isHeartbeatAction(long l)
    {
        return l == 1963081302L || l == 1963081301L || l == 1989110901L;
    }

    /**
     * Each step is guarded: the mode flag is cleared only if set, HBService is stopped only if
     * running, and TMService is started only if not already created.
     */
    private void switchToTmService()
    {
        if(LocationStateTracker.isHeartbeatMode())
            LocationStateTracker.setHeartbeatMode(false);
        if(HBService.isRunning())
        {
            Intent intent = new Intent(context, HBService.class);
            context.stopService(intent);
        }
        if(!TMService.isCreated())
        {
            Intent intent1 = new Intent(context, TMService.class);
            context.startService(intent1);
        }
    }

    private void scheduleHeartbeat()
    {
        AlarmUtil.setAlarm(AlarmUtil.getAlarmManager(context), createHeartbeatIntent(), retryInterval);
    }

    /**
     * Using the same action, request code 1 and zero flags yields a matching PendingIntent each
     * time, which is how reset can cancel the alarm by building it again.
     */
    private PendingIntent createHeartbeatIntent()
    {
        Intent intent = new Intent("com.evnedex.tm.heartbeat");
        return PendingIntent.getBroadcast(context, 1, intent, 0);
    }

    public final void handleEvent(long l)
    {
        if(l == 1989110901L)
        {
            switchToTmService();
            return;
        }
        // An event of 0 only matters while the state is ACTIVE; every other event is ignored.
        if(data.state == HeartBeatState.ACTIVE && l == 0L)
        {
            switchToTmService();
            return;
        } else
        {
            return;
        }
    }

    public final void reset()
    {
        data.state = HeartBeatState.INACTIVE;
        data.deactivationTime = System.currentTimeMillis();
        (new HeartBeatTransmitter(data)).sendDeactivation();
        AlarmUtil.getAlarmManager(context).cancel(createHeartbeatIntent());
        android.content.SharedPreferences.Editor editor = HeartBeatPrefs.getPreferences().edit();
        editor.clear();
        editor.commit();
        // Beyond clearing the preferences, the backing XML file and its backup in the app's
        // shared_prefs directory are deleted.
        String s = (new StringBuilder()).append(instance.context.getFilesDir().getParent()).append("/shared_prefs/tm_heartbeat_prefs.xml").toString();
        (new File(s)).delete();
        s = (new StringBuilder()).append(instance.context.getFilesDir().getParent()).append("/shared_prefs/tm_heartbeat_prefs.bak").toString();
        (new File(s)).delete();
        instance = null;
    }

    public final void switchToHbService()
    {
        if(!LocationStateTracker.isHeartbeatMode())
            LocationStateTracker.setHeartbeatMode(true);
        if(TMService.isCreated())
        {
            Intent intent = new Intent(context, TMService.class);
            context.stopService(intent);
        }
        if(!HBService.isRunning())
        {
            Intent intent1 = new Intent(context, HBService.class);
            context.startService(intent1);
        }
    }

    final void loadState()
    {
        if(data == null)
            return;
        SharedPreferences preferences = HeartBeatPrefs.getPreferences();
        data.activationTime = preferences.getLong("KEY_ACTICATION_TS", 0L);
        data.deactivationTime = preferences.getLong("KEY_DEACTIVATION_TS", 0L);
        data.lastTransmissionTime = preferences.getLong("KEY_LAST_TRANSMISSION_TS", 0L);
        data.lastTransmissionResponse = new String(Base64.decode(preferences.getString("KEY_LAST_TRANSMISSION_RESPONSE", ""), 2));
        // The stored int is an index into HeartBeatState.all(), with 0 as the default when nothing
        // is stored.
        data.state = HeartBeatState.all()[preferences.getInt("KEY_HEARTBEAT_STATE", 0)];
        // An INACTIVE state starts a new cycle: it becomes ACTIVE with the current time and an
        // activation is sent. ACTIVE and PENDING only send a heartbeat when it is overdue. Any
        // other state returns before the alarm is armed, so no further alarms are scheduled.
        if(data.state == HeartBeatState.INACTIVE)
        {
            data.state = HeartBeatState.ACTIVE;
            data.activationTime = System.currentTimeMillis();
            (new HeartBeatTransmitter(data)).sendActivation();
        } else
        if(data.state == HeartBeatState.ACTIVE || data.state == HeartBeatState.PENDING)
        {
            if(System.currentTimeMillis() - data.lastTransmissionTime > transmitInterval)
                (new HeartBeatTransmitter(data)).sendHeartbeat();
        } else
        {
            return;
        }
        scheduleHeartbeat();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if("com.evnedex.tm.heartbeat".equals(intent.getAction()))
            {
                if(System.currentTimeMillis() - (data != null ? data.lastTransmissionTime : 0L) > transmitInterval)
                    (new HeartBeatTransmitter(data)).sendHeartbeat();
                // Arming the alarm after every heartbeat broadcast keeps the checks going for as
                // long as the receiver stays registered.
                scheduleHeartbeat();
            }
        }
        catch(Exception exception) { }
    }
}
