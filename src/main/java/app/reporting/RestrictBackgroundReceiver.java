/*
 * Notifies RestrictBackgroundListener listeners whenever the system broadcasts a change to the
 * background data restriction setting. onStart registers a receiver for
 * ACTION_RESTRICT_BACKGROUND_CHANGED through ReceiverMonitor, and onStop unregisters it.
 */
package app.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;

import app.eventengine.Monitor;

public class RestrictBackgroundReceiver extends ReceiverMonitor {
    RestrictBackgroundReceiver(Context context) {
        super(context);
        tag += getClass().getName();
    }

    private synchronized void notifyRestrictChanged() {
        for (RestrictBackgroundListener listener : (List<RestrictBackgroundListener>) getListeners()) {
            // The callback carries no data, so each listener must query the restriction state
            // itself.
            listener.onChanged();
        }
    }

    @Override
    public void onStart() {
        registerReceiver(new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
    }

    @Override
    public void onStop() {
        unregisterReceiver();
    }

    @Override
    public void onReceive2(Context context, Intent intent) {
        try {
            // An intent with a null action would throw on equals. The catch logs that failure
            // instead of propagating it, and it does the same for any exception a listener throws
            // during notification.
            if (intent != null && intent.getAction().equals(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)) {
                notifyRestrictChanged();
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }
}
