/*
 * Adapts ObservableMonitor to broadcast intents. The constructor creates one BroadcastReceiver
 * that forwards every intent to onReceive2, and subclasses register it with their filter in
 * onStart and unregister it in onStop.
 */
package app.reporting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

abstract class ReceiverMonitor extends ObservableMonitor
{
    protected Context context;
    protected BroadcastReceiver receiver;


    ReceiverMonitor(Context context)
    {
        super();
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent)
            {
                ReceiverMonitor.this.onReceive2(context,intent);
            }
        };
        this.context = context;
    }

    void registerReceiver(IntentFilter filter) {
        // A null filter or null context skips registration without any error.
        if ( filter != null ) {
            if (this.context != null) {
                this.context.registerReceiver(this.receiver, filter);
            }
        }
    }

    void unregisterReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that isn't
        // registered; it is swallowed so onStop can run repeatedly.
        try {
            if (this.context != null) {
                this.context.unregisterReceiver(this.receiver);
            }
        } catch(IllegalArgumentException ex) {
            // ignore
        }
    }

    public abstract void onReceive2(Context context, Intent intent);
}
