package app.location2;

import android.location.Location;

import app.json2.JsonBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * A location fix as a report section: when it was taken, where (latitude, longitude) and, where
 * the fix has them, its accuracy, altitude, speed and bearing, and the provider that gave it.
 */
public final class LocationEncoder {
    private LocationEncoder() {
    }

    public static JsonBuilder toJson(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        JsonBuilder json = new JsonBuilder()
                .putInt("v", 1)
                .putTime("ts", location.getTime())
                .putNumber("lat", location.getLatitude())
                .putNumber("lon", location.getLongitude());
        // Values the fix does not carry are left out rather than written as 0.
        if (location.hasAccuracy()) {
            json.putNumber("acc", location.getAccuracy());
        }
        if (location.hasAltitude()) {
            json.putNumber("alt", location.getAltitude());
        }
        if (location.hasSpeed()) {
            json.putNumber("spd", location.getSpeed());
        }
        if (location.hasBearing()) {
            json.putNumber("brg", location.getBearing());
        }
        String provider = location.getProvider();
        json.putString("prv", provider != null ? provider : "");
        return json;
    }
}
