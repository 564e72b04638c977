/*
 * Map cluster item that pins one NetworkRecord at the record's latitude and longitude and carries
 * a foreign flag, which the renderer reads to choose the icon set.
 */
package speedtest.marker;

import com.google.android.gms.maps.model.LatLng;

import app.map.MapItem;

import records.NetworkRecord;

public class SpeedtestMarkerItem implements MapItem {
    private final LatLng mPosition;
    private final NetworkRecord mResult;
    private final boolean mForeign;

    public SpeedtestMarkerItem(NetworkRecord result, boolean foreign) {
        // The position is copied from the record once here and not recomputed later.
        mPosition = new LatLng(result.getLatitude(), result.getLongitude());
        mResult = result;
        mForeign = foreign;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        // Title and snippet are null, so markers show no info window text.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public NetworkRecord getSpeedtestResult() {
        return mResult;
    }

    boolean isForeign() {
        return mForeign;
    }
}
