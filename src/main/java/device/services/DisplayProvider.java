package device.services;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import platform.services.DisplayProxy;

/**
 * DisplayProxy over DisplayManager.
 */
public final class DisplayProvider implements DisplayProxy {
    private final Context context;

    public DisplayProvider(Context context) {
        this.context = context;
    }

    @Override
    public Display getDisplay(int displayId) {
        DisplayManager manager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
        return manager != null ? manager.getDisplay(displayId) : null;
    }
}
