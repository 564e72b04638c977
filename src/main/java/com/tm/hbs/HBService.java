/*
 * Android service that hosts the heartbeat monitor while the app is in heartbeat mode. On creation
 * it registers the shared HeartBeatMonitor for the widget update and heartbeat broadcasts. Each
 * start loads the monitor's state, and destruction unregisters the monitor and resets it. The
 * static instance lets other code ask whether the service is running.
 */
package com.tm.hbs;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.tm.monitoring.AppContextHolder;
import com.tm.settings.state.LocationStateTracker;

public class HBService extends Service
{

    HeartBeatMonitor monitor;
    /**
     * Set only when onCreate runs in heartbeat mode and cleared in onDestroy, so isRunning is
     * false for a service created outside that mode.
     */
    private static HBService instance = null;

    public HBService()
    {
    }

    static boolean isRunning()
    {
        return instance != null;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        try
        {
            super.onCreate();
            if(LocationStateTracker.isHeartbeatMode())
            {
                instance = this;
                monitor = HeartBeatMonitor.getInstance(this);
                IntentFilter intentfilter = new IntentFilter("com.tm.widget.SrvUpdate");
                intentfilter.addAction("com.evnedex.tm.heartbeat");
                registerReceiver(monitor, intentfilter);
            }
        }
        catch(Exception ex)
        {
            AppContextHolder.reportException(ex);
        }
    }

    @Override
    public void onDestroy()
    {
        try
        {
            super.onDestroy();
            instance = null;
            if(monitor != null)
            {
                unregisterReceiver(monitor);
                monitor.reset();
            }
        }
        catch(Exception exception)
        {
            AppContextHolder.reportException(exception);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        // 2 and 1 are the platform's START_NOT_STICKY and START_STICKY, so the service asks to be
        // recreated after being killed only when heartbeat mode is on and loadState finished
        // without throwing.
        int startMode = 2;
        try
        {
            if(!LocationStateTracker.isHeartbeatMode())
                stopSelf();
            else
            {
                monitor.loadState();
                startMode = 1;
            }
        }
        catch(Exception exception)
        {
            AppContextHolder.reportException(exception);
        }
        return startMode;
    }
}
