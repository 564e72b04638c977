package speedtest.marker;

import android.content.Context;
import android.graphics.Color;

import app.cluster.BaseClusterRenderer;
import app.map.ClusterManager;
import app.map.MapCluster;
import app.map.MapItem;

import mapmodel.MapMarker;
import mapmodel.MapMarkerOptions;
import mapmodel.MarkerIcon;

import mapview.MapInstance;

public class SpeedtestClusterRenderer extends BaseClusterRenderer {

    private final boolean foreign;
    private final Context context;

    /**
     * The foreign flag only tints clusters; single-item icons follow each item's own flag.
     */
    public SpeedtestClusterRenderer(Context context, MapInstance map, ClusterManager clusterManager, boolean foreign) {
        super(context, map, clusterManager);
        this.context = context;
        this.foreign = foreign;
    }

    private MarkerIcon getIcon(SpeedtestMarkerItem item) {
        return item.isForeign() ? MarkerIcons.getForeignMarkerIcon(context, item.getSpeedtestResult()) : MarkerIcons.getMarkerIcon(context, item.getSpeedtestResult());
    }

    @Override
    protected int getColor(int clusterSize) {
        final int maxSat = 300;
        // E.g. 150 items, not foreign: 150²/300² × 330 = 82.5; 300 or more items give hue 0.
        final float hMax = foreign ? 220 : 330;

        // hue falls quadratically from hMax towards 0 as the cluster grows to maxSat
        float remaining = maxSat - Math.min(clusterSize, (float) maxSat);
        float hue = remaining * remaining / (maxSat * maxSat) * hMax;

        final float s = 1;
        // Used as the HSV value, not as lightness.
        final float l = 0.6f;

        return Color.HSVToColor(new float[]{
                hue, s, l
        });
    }

    @Override
    protected boolean shouldRenderAsCluster(MapCluster cluster) {
        // Start clustering if at least 3 items overlap.
        return cluster.getSize() >= 3;
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItem item, MapMarkerOptions markerOptions) {
        // Items must be SpeedtestMarkerItem; any other type throws ClassCastException.
        applyMarkerOptions((SpeedtestMarkerItem) item, markerOptions);
    }

    @Override
    protected void onClusterItemUpdated(MapItem item, MapMarker marker) {
        applyMarkerUpdate((SpeedtestMarkerItem) item, marker);
    }

    protected void applyMarkerOptions(SpeedtestMarkerItem item, MapMarkerOptions markerOptions) {
        // The base call comes first so the icon set below is the last one applied.
        super.onBeforeClusterItemRendered(item, markerOptions);

        markerOptions.setIcon(getIcon(item));
    }

    protected void applyMarkerUpdate(SpeedtestMarkerItem item, MapMarker marker) {
        super.onClusterItemUpdated(item, marker);

        marker.setIcon(getIcon(item));
    }
}
