package mapmodel;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * The image of a map marker. It keeps the bitmap and gives the map its descriptor only when a
 * marker is placed, since the descriptor factory needs an initialized map.
 */
public final class MarkerIcon {
    private final Bitmap bitmap;

    MarkerIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public BitmapDescriptor toDescriptor() {
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
