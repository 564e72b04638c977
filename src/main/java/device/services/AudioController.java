package device.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import platform.services.BatteryProxy;

/**
 * BatteryProxy: the battery level as last set from a battery broadcast (setStatus), else read
 * from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public final class AudioController implements BatteryProxy {
    private final Context context;
    private int level = -1;
    private int status = -1;
    private int plugged = -1;

    public AudioController(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void setStatus(int status, int plugged, int level) {
        this.status = status;
        this.plugged = plugged;
        this.level = level;
    }

    /** The battery level in percent, -1 when unknown. */
    @Override
    public synchronized int getLevel() {
        if (this.level >= 0) {
            return this.level;
        }
        Intent battery = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int raw = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return raw >= 0 && scale > 0 ? raw * 100 / scale : -1;
    }
}
