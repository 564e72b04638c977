package app.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * One map point with a position plus title and snippet text.
 */
public interface MapItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
