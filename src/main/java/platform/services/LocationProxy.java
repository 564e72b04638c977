/*
 * Interface over location providers: checks and lists providers, requests and removes updates for
 * a listener, and reads a provider's last known location.
 */
package platform.services;

import android.location.Location;
import android.location.LocationListener;

import java.util.List;

public interface LocationProxy {

    boolean isProviderEnabled(String provider);

    List getAllProviders();

    void requestUpdates(String provider, long minTimeMs, float minDistanceM, LocationListener locationListener);

    Location getLastKnownLocation(String provider);

    void removeUpdates(LocationListener locationListener);
}
