/*
 * Stores a fence centre plus separate latitude and longitude radii, using -1.0 as the marker for
 * an unset value. isValid accepts the element only when all four values are set, and toGeoBounds
 * passes the four values unchanged to BoundingArea.
 */
package app.notification;

import app.location2.BoundingArea;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GeoFencingElement {
    private final double centerLat;
    private final double centerLon;
    private final double radiusLat;
    private final double radiusLon;

    public GeoFencingElement(double centerLat, double centerLon, double radiusLat, double radiusLon) {
        this.centerLat = centerLat;
        this.centerLon = centerLon;
        this.radiusLat = radiusLat;
        this.radiusLon = radiusLon;
    }

    public final BoundingArea toGeoBounds() {
        // No validity check here: an unset element yields a BoundingArea holding -1.0 values, so a
        // caller needing a real area must test isValid first.
        return new BoundingArea(this.centerLat, this.centerLon, this.radiusLat, this.radiusLon);
    }

    // Each bit set in the mask replaces the matching argument with -1.0 (unset).
    public GeoFencingElement(double centerLat, double centerLon, double radiusLat, double radiusLon, int mask, DefaultConstructorMarker marker) {
        // E.g. mask 3 sets bits 1 and 2, so both centre coordinates become -1.0 and isValid
        // returns false whatever radii are passed.
        this((mask & 1) != 0 ? -1.0d : centerLat, (mask & 2) != 0 ? -1.0d : centerLon, (mask & 4) != 0 ? -1.0d : radiusLat, (mask & 8) != 0 ? -1.0d : radiusLon);
    }

    public final boolean isValid() {
        // Any value exactly equal to -1.0 reads as unset, even if it was supplied deliberately as
        // a coordinate.
        return (this.centerLat == -1.0d || this.centerLon == -1.0d || this.radiusLat == -1.0d || this.radiusLon == -1.0d) ? false : true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoFencingElement)) {
            return false;
        }
        GeoFencingElement other = (GeoFencingElement) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
        // used by isValid.
        if (Double.compare(centerLat, other.centerLat) != 0) {
            return false;
        }
        if (Double.compare(centerLon, other.centerLon) != 0) {
            return false;
        }
        if (Double.compare(radiusLat, other.radiusLat) != 0) {
            return false;
        }
        return Double.compare(radiusLon, other.radiusLon) == 0;
    }

    @Override
    public int hashCode() {
        return ((Double.hashCode(centerLat) * 31 + Double.hashCode(centerLon)) * 31 + Double.hashCode(radiusLat)) * 31
                + Double.hashCode(radiusLon);
    }

    @Override
    public String toString() {
        return "GeoFencingElement(centerLat=" + centerLat + ", centerLon=" + centerLon + ", radiusLat=" + radiusLat
                + ", radiusLon=" + radiusLon + ")";
    }
}
