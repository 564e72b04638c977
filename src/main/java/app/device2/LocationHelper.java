package app.device2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

import app.eventengine.Monitor;

/**
 * The last known location (the newest fix of any enabled provider) and the device's country.
 */
public class LocationHelper {
    private LocationHelper() {
    }

    /** Null without a location permission or a fix. */
    public static Location getLastLocation(Context context) {
        if (!Monitor.permissions().isCellInfoAllowed()) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Monitor.logError(e);
        }
        return best;
    }

    /**
     * The ISO country code of the network, else of the SIM, else of the locale; lower case.
     */
    public static String getCountryCode() {
        Context context = Monitor.getAppContext();
        String code = null;
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                code = telephony.getNetworkCountryIso();
                if (code == null || code.isEmpty()) {
                    code = telephony.getSimCountryIso();
                }
            }
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        return code.toLowerCase(Locale.US);
    }
}
