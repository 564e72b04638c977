/*
 * A clusterable map item with position, title and snippet; its z-index defaults to null.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public interface MapItem extends ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();

    @Override
    default Float getZIndex() {
        return null;
    }
}
