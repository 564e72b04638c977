/*
 * Relays battery-status broadcasts to listeners. onStart registers a receiver for
 * ACTION_BATTERY_CHANGED, onReceive2 checks the action and passes the intent on to each
 * PackageIntentListener, and onStop unregisters the receiver. ObservableMonitor calls onStart when
 * the first listener arrives and onStop when the last one leaves.
 */
package app.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import app.eventengine.Monitor;
import java.util.Iterator;

public class BatteryMonitor2 extends ReceiverMonitor {

    BatteryMonitor2(Context context) {
        super(context);
    }

    /**
     * Walks the copy returned by getListeners, so listeners added or removed during the loop don't
     * disturb it.
     */
    private synchronized void dispatchBatteryChange(Intent intent) {
        Iterator iterator = this.getListeners().iterator();
        while(iterator.hasNext()) {
            PackageIntentListener listener = (PackageIntentListener) iterator.next();
            listener.onIntent(intent);
        }
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        this.registerReceiver(filter);
    }

    @Override
    public void onStop() {
        this.unregisterReceiver();
    }

    @Override
    public void onReceive2(Context context, Intent intent) {
        try {
            // getAction() runs only after the null check on intent; a null action throws inside
            // the try and is only logged.
            if (intent != null && (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))) {
                this.dispatchBatteryChange(intent);
            }
        } catch(Exception ex) {
            Monitor.logError(ex);
        }
    }

}
