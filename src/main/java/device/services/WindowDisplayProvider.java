package device.services;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import platform.services.DefaultDisplayProvider;

/**
 * DefaultDisplayProvider over WindowManager.
 */
public final class WindowDisplayProvider implements DefaultDisplayProvider {
    private final Context context;

    public WindowDisplayProvider(Context context) {
        this.context = context;
    }

    @Override
    public Display getDefaultDisplay() {
        WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        return manager != null ? manager.getDefaultDisplay() : null;
    }
}
