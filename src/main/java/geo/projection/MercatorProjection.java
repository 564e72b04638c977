package geo.projection;

import a7.b_2;

import com.google.android.gms.maps.model.LatLng;

/**
 * Spherical Mercator projection between LatLng and world coordinates
 */
public class MercatorProjection {
    // width and height of the square world in world units
    final double worldSize;

    public MercatorProjection(double worldSize) {
        super();
        this.worldSize = worldSize;
    }

    /**
     * Convert worldcoord to latlng
     */
    public LatLng toLatLng(b_2 worldCoord) {
        // Inverse of toWorldPoint: x of 0 gives -180 degrees longitude, x of worldSize gives 180.
        double lon = (worldCoord.a / this.worldSize - 0.5) * 360.0;
        double n = (0.5 - worldCoord.b / this.worldSize) * 2.0 * Math.PI;
        double lat = 90.0 - Math.toDegrees(Math.atan(Math.exp(-n)) * 2.0);
        return new LatLng(lat, lon);
    }

    public WorldPoint toWorldPoint(LatLng latLng) {
        double x = 0.5 + (latLng.longitude / 360.0);
        double lat = Math.sin(Math.toRadians(latLng.latitude));
        // The sign makes y grow southward: latitude 0 gives y 0.5, and northern latitudes fall
        // below 0.5.
        double y = 0.5 + 0.5 * Math.log((1 + lat) / (1 - lat)) / (-2 * Math.PI);
        return new WorldPoint(x * this.worldSize, y * this.worldSize);
    }
}
