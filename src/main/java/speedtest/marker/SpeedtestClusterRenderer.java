/*
 * Renders speed test markers through the Google Maps clustering utility. Single items get their
 * icon from MarkerIcons, chosen by each item's own foreign flag, and groups of three or more
 * become colored clusters. Cluster color comes from the renderer's foreign flag and the cluster
 * size.
 */
package speedtest.marker;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import mapmodel.MarkerIcon;

public class SpeedtestClusterRenderer extends DefaultClusterRenderer<ClusterItem> {

    /**
     * Affects only cluster color; each item's icon follows that item's own isForeign().
     */
    private final boolean foreign;
    private final Context context;

    public SpeedtestClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager, boolean foreign) {
        super(context, map, clusterManager);
        this.context = context;
        this.foreign = foreign;
    }

    /**
     * A null descriptor leaves the marker with the map's default icon.
     */
    private BitmapDescriptor getIcon(SpeedtestMarkerItem item) {
        MarkerIcon icon = item.isForeign() ? MarkerIcons.getForeignMarkerIcon(context, item.getSpeedtestResult()) : MarkerIcons.getMarkerIcon(context, item.getSpeedtestResult());
        return icon == null ? null : icon.toDescriptor();
    }

    @Override
    public int getColor(int clusterSize) {
        // Clusters of 300 or more are capped and all share the lowest hue.
        final int maxSat = 300;
        // The foreign map starts from hue 220 and the standard map from 330.
        final float hMax = foreign ? 220 : 330;

        // hue falls quadratically from hMax towards 0 as the cluster grows to maxSat
        float remaining = maxSat - Math.min(clusterSize, (float) maxSat);
        // Worked example for the standard map with 150 items: remaining 150, so 22500 / 90000 *
        // 330 gives a hue of 82.5. With 0 items the hue is 330, and with 300 or more it is 0.
        float hue = remaining * remaining / (maxSat * maxSat) * hMax;

        final float s = 1;
        // HSVToColor reads the third component as value, so this 0.6 sets brightness in HSV.
        final float l = 0.6f;

        return Color.HSVToColor(new float[]{
                hue, s, l
        });
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Start clustering if at least 3 items overlap.
        return cluster.getSize() >= 3;
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
        // Every clustered item must be a SpeedtestMarkerItem, or this cast throws
        // ClassCastException.
        applyMarkerOptions((SpeedtestMarkerItem) item, markerOptions);
    }

    @Override
    protected void onClusterItemUpdated(ClusterItem item, Marker marker) {
        applyMarkerUpdate((SpeedtestMarkerItem) item, marker);
    }

    protected void applyMarkerOptions(SpeedtestMarkerItem item, MarkerOptions markerOptions) {
        // The superclass fills in the default options first, so the icon set afterwards overrides
        // its default.
        super.onBeforeClusterItemRendered(item, markerOptions);

        markerOptions.icon(getIcon(item));
    }

    protected void applyMarkerUpdate(SpeedtestMarkerItem item, Marker marker) {
        super.onClusterItemUpdated(item, marker);

        // Updated markers get their icon recomputed from the item, keeping the icon in line with
        // the item's current record.
        marker.setIcon(getIcon(item));
    }
}
