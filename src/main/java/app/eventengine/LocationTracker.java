package app.eventengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayDeque;

import device.services.ServiceLocator;
import platform.services.LocationProxy;

/**
 * The session's location trace: the fixes the passive provider hands on while the session runs
 * (other apps' and the SDK's own requests), the newest last, at most MAX_SIZE of them.
 */
public class LocationTracker implements LocationListener {
    static final int MAX_SIZE = 100;

    private final ArrayDeque<Location> trace = new ArrayDeque<>();
    private boolean started;

    /**
     * Listens to the passive provider once the fine location permission is granted (the passive
     * provider needs it); until then, and after the first success, a call does nothing.
     */
    synchronized void start() {
        if (this.started) {
            return;
        }
        Context context = Monitor.getAppContext();
        if (context == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            LocationProxy locations = ServiceLocator.getLocation();
            locations.requestUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, this);
            this.started = true;
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        this.trace.addLast(location);
        while (this.trace.size() > MAX_SIZE) {
            this.trace.removeFirst();
        }
    }

    public synchronized int getTraceSize() {
        return this.trace.size();
    }

    /** The newest fix of the trace, or null. */
    public synchronized Location getLastLocation() {
        return this.trace.peekLast();
    }
}
