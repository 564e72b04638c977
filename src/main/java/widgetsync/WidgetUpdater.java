package widgetsync;

import android.content.Context;
import android.content.Intent;

import app.eventengine.StatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app's home-screen widgets to refresh: each registered widget class receives the
 * data update broadcast, on which it queries its figures anew (com.tm.widget.WidgetUpdater). As the
 * SDK's state listener it does so when the SDK's version changed.
 */
public final class WidgetUpdater implements StatusListener {
    public static final String ACTION_DATA_UPDATE = "com.tm.intent.action.DATAUPDATE";

    private static WidgetUpdater instance;

    private final Context context;
    private final List<Class<?>> widgets = new ArrayList<>();

    private WidgetUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WidgetUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetUpdater(context);
        }
        return instance;
    }

    /**
     * A class registered twice still gets one broadcast per update.
     */
    public synchronized void registerWidget(Class<?> widgetClass) {
        if (!widgets.contains(widgetClass)) {
            widgets.add(widgetClass);
        }
    }

    @Override
    public void onVersionChanged(int oldVersion, int newVersion) {
        update();
    }

    public synchronized void update() {
        for (Class<?> widget : widgets) {
            context.sendBroadcast(new Intent(context, widget).setAction(ACTION_DATA_UPDATE));
        }
    }
}
