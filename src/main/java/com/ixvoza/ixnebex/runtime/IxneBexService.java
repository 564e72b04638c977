package com.ixvoza.ixnebex.runtime;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.eventengine.Monitor;

/**
 * The SDK's background service: while it runs, the measurement core (Monitor) is kept started.
 * The app must declare it (PackageChecker checks the manifest).
 */
public class IxneBexService extends Service {
    private static volatile Application application;

    /** The application of the running service, else the one Monitor was started with, else null. */
    public static Application getApplicationFromService() {
        Application app = application;
        if (app != null) {
            return app;
        }
        Context context = Monitor.getAppContext();
        return context instanceof Application ? (Application) context : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Monitor monitor = Monitor.getInstance();
        if (monitor != null) {
            try {
                monitor.restart();
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
