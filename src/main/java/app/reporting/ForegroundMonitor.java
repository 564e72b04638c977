/*
 * Tracks whether the app's UI is in the foreground and notifies LifecycleListener listeners on
 * each transition. onStart registers this object for activity lifecycle callbacks, retrying every
 * 200 ms until the Application is available, and then seeds the flag from the running-process
 * list. Started activities are counted by hash code: the first start switches to foreground, and a
 * stop that empties the list switches to background unless it is a configuration change. Each new
 * listener is told the current state at once.
 */
package app.reporting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import com.ixvoza.ixnebex.runtime.IxneBexService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.eventengine.Monitor;
import device.services.ServiceLocator;
import ixnebex.work.Schedulers;

class ForegroundMonitor extends ObservableMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds boxed hash codes of the activities currently started. Two activities with equal hash
     * codes would both be stored, and each stop removes only one of them.
     */
    final List startedActivities;
    /**
     * The last known state. addListener replays it to new listeners, and onActivityStarted checks
     * it so onForeground is not sent twice.
     */
    private boolean foreground;

    ForegroundMonitor() {
        foreground = false;
        startedActivities = new ArrayList();
        tag += getClass().getName();
    }

    private Application getApplication() {
        return IxneBexService.getApplicationFromService();
    }

    private void updateForeground() {
        List<ActivityManager.RunningAppProcessInfo> pids = ServiceLocator.getActivityManager().getTasks();
        String id = Monitor.getNetworkId();
        // Matches the process whose name equals Monitor.getNetworkId() and sets the flag from its
        // importance without notifying anyone. If no process matches, the flag keeps its previous
        // value.
        for (ActivityManager.RunningAppProcessInfo processInfo : pids) {
            if (processInfo.processName.equals(id)) {
                foreground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                return;
            }
        }
    }

    private synchronized void notifyBackground() {
        for (LifecycleListener listener : (List<LifecycleListener>) getListeners()) {
            listener.onBackground();
        }
    }

    private synchronized void notifyForeground() {
        for (LifecycleListener listener : (List<LifecycleListener>) getListeners()) {
            listener.onForeground();
        }
    }

    private void registerCallbacks() {
        // If the service exposes no Application yet, this method reschedules itself 200 ms later
        // on Schedulers. The retries have no limit.
        if (getApplication()!= null) {
            getApplication().registerActivityLifecycleCallbacks(this);
            // The flag is seeded after registering because activities started before registration
            // never produce onActivityStarted.
            updateForeground();
        } else {
            final ForegroundMonitor handler = this;

            Runnable task = () -> handler.registerCallbacks();

            Schedulers
                    .getInstance()
                    .schedule(200L, TimeUnit.MILLISECONDS, task);
        }
    }

    @Override
    public void addListener(Object listener) {
        // Routes the untyped registry entry point to the typed overload, so callers of either one
        // get the current state replayed. A non-LifecycleListener argument fails the cast.
        addListener((LifecycleListener) listener);
    }

    @Override
    public void onStart() {
        // Clearing first drops stale hash codes left over from an earlier start/stop cycle.
        startedActivities.clear();
        registerCallbacks();
    }

    @Override
    public void onStop() {
        if (getApplication()!= null) {
            getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        startedActivities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!activity.isChangingConfigurations()) {
            startedActivities.add(activity.hashCode());
        }
        // Example: the first activity starts, size becomes 1 and foreground is false, so listeners
        // get onForeground once. A second activity makes size 2 and nothing is sent. If
        // updateForeground already set the flag, no event is sent either.
        if (startedActivities.size() == 1 && !foreground) {
            foreground = true;
            notifyForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Boxing selects remove(Object). remove(int) would treat the hash code as a list index.
        // An instance stopped for a configuration change goes too, as its successor is counted
        // on start; only then does an empty list not mean background.
        startedActivities.remove(Integer.valueOf(activity.hashCode()));
        if (startedActivities.isEmpty() && !activity.isChangingConfigurations()) {
            foreground = false;
            notifyBackground();
        }
    }

    /**
     * Replays the current state to the new listener only, so it does not wait for the next
     * transition. It shares the instance lock with the notify methods, so a replay cannot
     * interleave with a broadcast.
     */
    public synchronized void addListener(LifecycleListener listener) {
        super.addListener(listener);
        if (foreground) {
            listener.onForeground();
        } else {
            listener.onBackground();
        }
    }
}
