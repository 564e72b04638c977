package device.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

import app.eventengine.Monitor;
import platform.services.LocationProxy;

/**
 * LocationProxy over LocationManager. Without a location permission the reads give nothing and
 * update requests are dropped (logged).
 */
public final class LocationProvider implements LocationProxy {
    private final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    private LocationManager manager() {
        return (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        LocationManager manager = manager();
        try {
            return manager != null && manager.isProviderEnabled(provider);
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }

    @Override
    public List getAllProviders() {
        LocationManager manager = manager();
        return manager != null ? manager.getAllProviders() : Collections.emptyList();
    }

    @Override
    public void requestUpdates(String provider, long minTimeMs, float minDistanceM, LocationListener listener) {
        LocationManager manager = manager();
        try {
            if (manager != null) {
                manager.requestLocationUpdates(provider, minTimeMs, minDistanceM, listener, Looper.getMainLooper());
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    @Override
    public Location getLastKnownLocation(String provider) {
        LocationManager manager = manager();
        try {
            return manager != null ? manager.getLastKnownLocation(provider) : null;
        } catch (Exception e) {
            Monitor.logError(e);
            return null;
        }
    }

    @Override
    public void removeUpdates(LocationListener listener) {
        LocationManager manager = manager();
        try {
            if (manager != null) {
                manager.removeUpdates(listener);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }
}
