/*
 * Reports the screen state and the default display's resolution through a single shared instance.
 * The state is stored in app preferences as an int. getState, isScreenOn and writeTo read it from
 * there, and writeTo puts it into a JSON message under "displayState". setCachedState writes both
 * a static in-memory cache and the preference. isStateOn uses the cache once it is set, and until
 * then it asks the power manager proxy.
 */
package app.clientip;

import android.view.Display;

import app.eventengine.Monitor;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

import app.reporting.ScreenStateMonitor;

import device.services.ServiceLocator;

import platform.services.PowerManagerProxy;

import prefs.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayState implements JsonWritable {

    /**
     * Static and null until setCachedState is first called, and shared by every caller of
     * INSTANCE.
     */
    private static ScreenStateMonitor.ScreenState cachedState;

    public static final DisplayState INSTANCE = new DisplayState();


    public static final String getResolution() {
        Display defaultDisplay = ServiceLocator.Companion.getDefaultDisplayService().getDefaultDisplay();
        if (defaultDisplay != null) {
            // For example, a display 1080 wide and 2400 high gives "1080#2400".
            return defaultDisplay.getWidth() + "#" + defaultDisplay.getHeight();
        }
        // Empty when the locator has no default display.
        return "";
    }


    @Override
    public void writeTo(JsonBuilder message) {
        Intrinsics.checkNotNullParameter(message, "message");

        // Uses the stored preference, not the in-memory cache.
        message.putInt("displayState", INSTANCE.getState().getValue());
    }


    private DisplayState() {
    }

    public final ScreenStateMonitor.ScreenState getState() {
        ScreenStateMonitor.ScreenState result = ScreenStateMonitor.ScreenState.fromValue(AppPreferences.getDisplayState());
        Intrinsics.checkNotNullExpressionValue(result, "fromInteger(...)");

        return result;
    }
    public final boolean isScreenOn() {
        // Compares the raw stored int, so it agrees with getState and can differ from isStateOn
        // while the cache holds another value.
        return AppPreferences.getDisplayState() == ScreenStateMonitor.ScreenState.STATE_ON.getValue();
    }


    public final boolean isStateOn() {
        ScreenStateMonitor.ScreenState tempState = cachedState;
        // Once a state has been cached it decides the answer, and the power manager is no longer
        // consulted.
        if(tempState != null) {
            return tempState == ScreenStateMonitor.ScreenState.STATE_ON;
        }
        return this.isDisplayOn();
    }
    public final void setCachedState(ScreenStateMonitor.ScreenState newState) {
        Intrinsics.checkNotNullParameter( newState, "newState");
        cachedState = newState;
        // The preference is written too, so getState and isScreenOn see the same value as the
        // cache.
        AppPreferences.setDisplayState(newState.getValue());
    }



    private boolean isDisplayOn() {
        try {
            ServiceLocator.Companion ser_loc = ServiceLocator.Companion;
            PowerManagerProxy serviceLocator = ser_loc.getPowerManagerService();
            // On SDK 20 or newer the answer is the proxy's isPowerSaveEnabled result; below that
            // it is isBatterySaver.
            if( ser_loc.getSdkVersion() >= 20) {
                return this.isInteractiveCompat(serviceLocator);
            }
            return serviceLocator.isBatterySaver();
        } catch (Exception ex) {
            Monitor.logError(ex);
        }
        // False when the proxy lookup or either call throws.
        return false;

    }
    private boolean isInteractiveCompat(PowerManagerProxy powerManager) {
        return powerManager.isPowerSaveEnabled();
    }

}
