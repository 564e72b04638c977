package geo.projection;

import a7.b_2;

/**
 * A position in the world coordinates of the map projection.
 */
public class WorldPoint extends b_2 {

    /**
     * Coordinates are in world units, scaled by the projection's worldSize.
     */
    public WorldPoint(double x, double y) {
        super(x, y);
    }
}
