package app.eventengine;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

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

    /** Listens to the passive provider; without a location permission nothing arrives. */
    void start() {
        try {
            LocationProxy locations = ServiceLocator.getRoutingInfo();
            locations.requestUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, this);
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
