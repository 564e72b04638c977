package mapmodel;

import android.graphics.Bitmap;

/**
 * Makes marker icons.
 */
public final class MarkerIconFactory {
    private MarkerIconFactory() {
    }

    public static MarkerIcon fromBitmap(Bitmap bitmap) {
        return new MarkerIcon(bitmap);
    }
}
