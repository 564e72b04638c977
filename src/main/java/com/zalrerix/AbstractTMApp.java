/*
 * Base Application that configures and starts the core monitoring library when the process starts.
 * onCreate creates the library, sets monitor values and lets the subclass adjust them. It then
 * enables every monitoring service except the speed test, applies the subclass settings and starts
 * the library. After that it registers the usage helper with the title provider, runs the subclass
 * module setup and installs a crash handler. Any exception logs and skips the rest of the
 * sequence.
 */
package com.zalrerix;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.tm.corelib.CoreLibrary;
import com.tm.events.UsageEventListener;
import com.tm.monitoring.AppContextHolder;
import com.tm.monitoring.MonitorConfig;
import com.tm.monitoring.TitleProvider;
import com.tm.observers.UsageObserver;
import com.tm.services.ServiceConfig;
import com.tm.settings.SettingsStore;
import com.tm.util.TitleDefaults;
import com.tm.util.usage.UsageHelper;

public abstract class AbstractTMApp extends Application {

    /**
     * The three hooks run inside onCreate in a fixed order: applyMonitorSettings before the
     * services are set, applySettings just before core.start(), and initModules after the
     * listeners are registered.
     */
    abstract void initModules();

    abstract void applySettings(SettingsStore settings);

    abstract void applyMonitorSettings(MonitorConfig monitorSettings);

    @Override
    public void onCreate() {
        super.onCreate();

        try {

            //Create core library instance
            final CoreLibrary core = new CoreLibrary(getApplicationContext(), "core.default", AppConfig.getCoreOptions());

            // Apply core settings
            final MonitorConfig monitorSettings = AppContextHolder.getMonitorConfig();

            monitorSettings.setMode(510);

            monitorSettings.put("core.app.ver", (Object) "7.1.0");// set application version during application initialization
            monitorSettings.put("core.wifi.cap", Boolean.TRUE);
            monitorSettings.put("core.location.cfg.coveragemap", (Object) "etc/heatmap_tm_v03.txt");

            // Runs after the values put above, so a subclass can override them; the service
            // switches set below come afterwards and take precedence.
            applyMonitorSettings(monitorSettings);

            // Enable/disable monitoring services
            ServiceConfig config = monitorSettings.getServiceConfig();
            config.setTrafficMonitoringEnabled(true);
            config.setAppUsageMonitoringEnabled(true);
            config.setLocationMonitoringEnabled(true);
            config.setCallMonitoringEnabled(true);
            config.setBatteryMonitoringEnabled(true);
            config.setSpeedTestEnabled(false);
            config.setWifiMonitoringEnabled(true);
            config.setSignalMonitoringEnabled(true);

            // Debuggable builds only
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                CoreLibrary.enableDebugMode();
            }

            // Applied before core.start(), so the library starts with these settings.
            applySettings(AppContextHolder.getSettingsStore());

            // Start the core library
            core.start();

            final TitleProvider titleProvider = AppContextHolder.getTitleProvider();

            titleProvider.setDefaults(new TitleDefaults());

            // Register the usage helper as listener
            UsageHelper helper = UsageHelper.getInstance(getApplicationContext());

            if (AppSettings.isObserverEnabled()) {
                // Observer registration depends on a stored setting, while the event listener
                // below is always added once this point is reached.
                titleProvider.addObserver((UsageObserver) helper);
            }

            titleProvider.addEventListener((UsageEventListener) helper);

            initModules();

            // Installed last, so a crash thrown earlier in onCreate does not reach this handler,
            // and an exception before this line means it is never installed.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        } catch (Exception e) {
            e.getMessage();
            AppContextHolder.logException(e);
        }

    }
}
