/*
 * A group of map items with its position and item count.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface MapCluster {

    LatLng getPosition();

    Collection getItems();

    int getSize();
}
