package platform.services;

import android.location.Location;
import android.location.LocationListener;

import java.util.List;

/**
 * Interface over location providers; listeners given to requestUpdates are removed through
 * removeUpdates.
 */
public interface LocationProxy {

    boolean isProviderEnabled(String str);

    List getAllProviders();

    void requestUpdates(String str, long j, float f, LocationListener locationListener);

    Location getLastKnownLocation(String str);

    void removeUpdates(LocationListener locationListener);
}
