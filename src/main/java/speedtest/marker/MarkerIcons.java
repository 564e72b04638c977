/*
 * Turns a NetworkRecord into a map marker icon. The connection type, and for mobile the network
 * class, picks a drawable resource, with a parallel "foreign" set of drawables. loadIcon then
 * turns that drawable into a MarkerIcon. The value -1 means no resource and leads to a null icon,
 * which callers pass on as null.
 */
package speedtest.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import com.google.android.gms.maps.model.BitmapDescriptor;

import com.evnedex.widget.R;

import records.NetworkRecord;

import network.NetworkTypes;

import mapmodel.MarkerIcon;

import mapmodel.MarkerIconFactory;

public abstract class MarkerIcons {
    /**
     * Bitmap drawables are wrapped as they are and vector drawables are drawn into a new ARGB_8888
     * bitmap. Any other drawable type, or the -1 sentinel, gives null.
     */
    private static MarkerIcon loadIcon(Context context, int drawableResId) {
        if (drawableResId == -1) {
            return null;
        }

        Drawable vectorDrawable = context.getResources().getDrawable(drawableResId);

        if (vectorDrawable instanceof BitmapDrawable) {
            return MarkerIconFactory.fromBitmap((((BitmapDrawable) vectorDrawable).getBitmap()));
        } else if (vectorDrawable instanceof VectorDrawable) {
            // The bitmap takes the vector's intrinsic size, so the marker shows at the drawable's
            // declared dimensions.
            final int height = vectorDrawable.getIntrinsicHeight();
            final int width = vectorDrawable.getIntrinsicWidth();

            // Drawable bounds start empty, so without setBounds the draw call below would paint
            // nothing into the bitmap.
            vectorDrawable.setBounds(0, 0, width, height);
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            vectorDrawable.draw(canvas);

            return MarkerIconFactory.fromBitmap(bm);
        } else {
            return null;
        }
    }

    /**
     * Uses the standard, not foreign, drawable set.
     */
    public static MarkerIcon getMarkerIcon(Context context, NetworkRecord result) {
        int drawableResId = getMarkerResId(result, false);
        return loadIcon(context, drawableResId);
    }

    /**
     * Same lookup as getMarkerIcon, but it picks from the foreign drawable set.
     */
    public static MarkerIcon getForeignMarkerIcon(Context context, NetworkRecord result) {
        int drawableResId = getMarkerResId(result, true);
        return loadIcon(context, drawableResId);
    }

    /**
     * The result's own (not foreign) icon as a Google map marker takes it; null without an icon,
     * which gives the default marker.
     */
    public static BitmapDescriptor createIcon(Context context, NetworkRecord result) {
        MarkerIcon icon = getMarkerIcon(context, result);
        return icon != null ? icon.toDescriptor() : null;
    }

    /**
     * Connection type 0 goes to the mobile icons and 1 to Wi-Fi. Any other value returns -1, so
     * loadIcon returns null.
     */
    private static int getMarkerResId(NetworkRecord result, boolean foreign) {
        switch (result.getConnectionType()) {
            case 0:
                return getMobileMarkerResId(result, foreign);
            case 1:
                return getWifiMarkerResId(foreign);
            default:
                return -1;
        }
    }

    private static int getMobileMarkerResId(NetworkRecord result, boolean foreign) {
        // Mobile records choose by network class derived from the record's network type id.
        // Classes other than 2G through 5G fall back to the generic mobile marker.
        final NetworkTypes.NetworkClass networkClass = NetworkTypes.getNetworkClass(result.getNetworkTypeId());

        if (foreign) {
            switch (networkClass) {
                case CLASS_2G:
                    return R.drawable.ic_map_2g_foreign;
                case CLASS_3G:
                    return R.drawable.ic_map_3g_foreign;
                case CLASS_4G:
                    return R.drawable.ic_map_4g_foreign;
                case CLASS_5G:
                    return R.drawable.ic_map_5g_foreign;
                default:
                    return R.drawable.ic_speedtest_marker_mobile_foreign;
            }
        } else {
            switch (networkClass) {
                case CLASS_2G:
                    return R.drawable.ic_map_2g;
                case CLASS_3G:
                    return R.drawable.ic_map_3g;
                case CLASS_4G:
                    return R.drawable.ic_map_4g;
                case CLASS_5G:
                    return R.drawable.ic_map_5g;
                default:
                    return R.drawable.ic_speedtest_marker_mobile;
            }
        }
    }

    /**
     * Wi-Fi has a single icon per set, so only the foreign flag matters here.
     */
    private static int getWifiMarkerResId(boolean foreign) {
        return foreign ? R.drawable.ic_speedtest_marker_wifi_foreign : R.drawable.ic_speedtest_marker_wifi;
    }
}
