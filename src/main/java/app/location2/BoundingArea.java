package app.location2;

/**
 * A box around a centre, with a half-width in degrees for each axis.
 */
public final class BoundingArea {
    private final double centerLat;
    private final double centerLon;
    private final double radiusLat;
    private final double radiusLon;

    public BoundingArea(double centerLat, double centerLon, double radiusLat, double radiusLon) {
        this.centerLat = centerLat;
        this.centerLon = centerLon;
        this.radiusLat = radiusLat;
        this.radiusLon = radiusLon;
    }

    /** Box test per axis in degrees, not a distance; the edges belong to the box. */
    public final boolean contains(double lat, double lon) {
        return Math.abs(this.centerLat - lat) <= this.radiusLat && Math.abs(this.centerLon - lon) <= this.radiusLon;
    }

    @Override
    public String toString() {
        return "BoundingArea(centerLat=" + this.centerLat + ", centerLon=" + this.centerLon + ", radiusLat=" + this.radiusLat + ", radiusLon=" + this.radiusLon + ")";
    }
}
