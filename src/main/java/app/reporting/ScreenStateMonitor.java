/*
 * Reports screen on and off broadcasts to ScreenStateListener observers, along with the default
 * display's state. onStart registers for ACTION_SCREEN_ON and ACTION_SCREEN_OFF, and onStop
 * unregisters. Each received intent is posted to the default scheduler, where dispatchScreenState
 * reads the display state and calls the matching listener method. The display proxy is fetched
 * only from JELLY_BEAN_MR1 and the state is read only from KITKAT_WATCH; otherwise listeners get
 * STATE_UNKNOWN.
 */
package app.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Display;

import app.eventengine.Monitor;
import device.services.ServiceLocator;
import ixnebex.work.Schedulers;
import platform.services.DisplayProxy;

import java.util.List;

public class ScreenStateMonitor extends ReceiverMonitor {
    /**
     * Stays null below JELLY_BEAN_MR1, which currentScreenState checks before use.
     */
    private DisplayProxy displayManager;

    public ScreenStateMonitor(Context context) {
        super(context);

        if (ServiceLocator.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.displayManager = ServiceLocator.getDisplay();
        }
    }

    private ScreenState currentScreenState() {
        ScreenState result = ScreenState.STATE_UNKNOWN;

        // Display.getState exists only from KITKAT_WATCH, so older devices fall back to
        // STATE_UNKNOWN.
        if (ServiceLocator.getSdkVersion() >= Build.VERSION_CODES.KITKAT_WATCH &&
                this.displayManager != null) {

            Display display = this.displayManager.getDisplay(Display.DEFAULT_DISPLAY);

            if (display != null) {
                // Display.STATE_DOZE is 3 and maps to STATE_DOZE; a code not listed in fromValue
                // maps to STATE_UNKNOWN.
                result = ScreenState.fromValue(display.getState());
            }
        }

        return result;
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(filter);
    }

    @Override
    public void onStop() {
        unregisterReceiver();
    }

    @Override
    public void onReceive2(Context context, Intent intent) {

        try {

            // The action is null-checked before posting; the posted task reads it again and
            // ignores any action other than screen on or off.
            if (intent != null && intent.getAction() != null) {
                ScreenStateMonitor me = this;

                // Because dispatch is posted, the display state is read when the task runs rather
                // than when the broadcast arrived.
                Schedulers.getDefault()
                        .post(() -> {

                            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                                me.dispatchScreenState(true);
                            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                me.dispatchScreenState(false);
                            }
                        });
            }

        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * The on flag comes from the broadcast action and mode from the display at dispatch time; the
     * two are read independently and every listener gets the same mode.
     */
    protected void dispatchScreenState(boolean on) {
        List listeners = getListeners();
        ScreenState mode = currentScreenState();

        for (ScreenStateListener listener : (List<ScreenStateListener>) listeners) {

            if (on) {
                listener.onScreenOn(mode);
            } else {
                listener.onScreenOff(mode);
            }
        }
    }

    /**
     * Mirrors the integer display state codes 0 to 6; value is the code that fromValue maps back
     * to the constant.
     */
    public enum ScreenState {
        STATE_UNKNOWN(0),
        STATE_OFF(1),
        STATE_ON(2),
        STATE_DOZE(3),
        STATE_DOZE_SUSPEND(4),
        STATE_VR(5),
        STATE_ON_SUSPEND(6);
        private final int value;

        ScreenState(int value) {
            this.value = value;
        }

        public static ScreenState fromValue(int value) {
            // Codes outside 0 to 6 keep this default, so fromValue(9) returns STATE_UNKNOWN.
            ScreenState result = ScreenState.STATE_UNKNOWN;

            switch (value) {

                case 0:
                    result = ScreenState.STATE_UNKNOWN;
                    break;
                case 1:
                    result = ScreenState.STATE_OFF;
                    break;
                case 2:
                    result = ScreenState.STATE_ON;
                    break;
                case 3:
                    result = ScreenState.STATE_DOZE;
                    break;
                case 4:
                    result = ScreenState.STATE_DOZE_SUSPEND;
                    break;
                case 5:
                    result = ScreenState.STATE_VR;
                    break;
                case 6:
                    result = ScreenState.STATE_ON_SUSPEND;
                    break;
            }

            return result;
        }

        public int getValue() {
            return this.value;
        }
    }
}
