/*
 * Callbacks for screen-on and screen-off, each given the display state read when the event is
 * dispatched.
 */
package app.reporting;

public interface ScreenStateListener {
    public void onScreenOn(ScreenStateMonitor.ScreenState mode);

    public void onScreenOff(ScreenStateMonitor.ScreenState mode);
}
