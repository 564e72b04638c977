/*
 * Base class that adapts one PhoneStateListener to overridable no-op hooks. Each listener callback
 * calls the superclass method, then posts a task that calls the matching hook on the default
 * scheduler. Subscription works by event flag: subscribe and unsubscribe keep a list of distinct
 * flags, OR them into one mask and call listen on the TelephonyProxy with that mask and the same
 * listener. Subclasses override only the hooks they need and choose flags in their start and stop
 * methods.
 */
package app.reporting;

import android.telephony.CellIdentity;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.PreciseDataConnectionState;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyDisplayInfo;

import app.eventengine.Monitor;
import ixnebex.work.Schedulers;
import platform.services.TelephonyProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class PhoneStateNotifier extends ObservableMonitor {
    private final TelephonyProxy telephonyManager;
    /**
     * The single listener object passed to every listen call, whether registering a new mask or
     * passing 0.
     */
    private final PhoneStateListener listener;
    /**
     * Raw list of boxed Integer flags; subscribe keeps it free of duplicates, so its order is the
     * order in which flags were first added.
     */
    private final List flags;

    public PhoneStateNotifier(TelephonyProxy telephonyManager) {
        super();
        this.telephonyManager = telephonyManager;
        // Every override has the same shape: call the PhoneStateListener default, capture the
        // outer instance, then hand dispatch a lambda that calls the hook with the callback's
        // arguments. None of the hooks runs inside the telephony callback itself.
        this.listener = new PhoneStateListener() {
            @Override
            public void onCallDisconnectCauseChanged(int cause, int preciseCause) {
                super.onCallDisconnectCauseChanged(cause, preciseCause);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onCallDisconnectCause(cause, preciseCause);
                });
            }

            public void onCallForwardingIndicatorChanged(boolean isCallForwarding) {
                super.onCallForwardingIndicatorChanged(isCallForwarding);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onCallForwarding(isCallForwarding);
                });
            }

            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onCallState(state, phoneNumber);
                });
            }

            public void onCellInfoChanged(List cellInfo) {
                super.onCellInfoChanged(cellInfo);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onCellInfo(cellInfo);
                });
            }

            public void onCellLocationChanged(CellLocation location) {
                super.onCellLocationChanged(location);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onCellLocation(location);
                });
            }

            public void onDataActivity(int direction) {
                super.onDataActivity(direction);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onDataActivity2(direction);
                });
            }

            public void onDataConnectionStateChanged(int state) {
                super.onDataConnectionStateChanged(state);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onDataConnectionState(state);
                });
            }

            public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
                super.onDisplayInfoChanged(telephonyDisplayInfo);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onDisplayInfo(telephonyDisplayInfo);
                });
            }

            public void onMessageWaitingIndicatorChanged(boolean mwi) {
                super.onMessageWaitingIndicatorChanged(mwi);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onMessageWaiting(mwi);
                });
            }

            public void onPreciseDataConnectionStateChanged(PreciseDataConnectionState state) {
                super.onPreciseDataConnectionStateChanged(state);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onPreciseDataConnection(state);
                });
            }

            public void onRegistrationFailed(CellIdentity cellIdentity, String chosenPlmn, int domain, int causeCode, int additionalCauseCode) {
                super.onRegistrationFailed(cellIdentity, chosenPlmn, domain, causeCode, additionalCauseCode);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onRegistrationFailed2(cellIdentity, chosenPlmn, domain, causeCode, additionalCauseCode);
                });
            }

            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onServiceState(serviceState);
                });
            }

            public void onSignalStrengthChanged(int strength) {
                super.onSignalStrengthChanged(strength);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onSignalStrengthLevel(strength);
                });
            }

            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onSignalStrengths(signalStrength);
                });
            }

            // The two data connection overloads feed different hooks: onDataConnectionState gets
            // the state alone, and onDataConnectionStateWithNetwork gets the state plus network
            // type.
            public void onDataConnectionStateChanged(int state, int networkType) {
                super.onDataConnectionStateChanged(state, networkType);
                final PhoneStateNotifier notifier = PhoneStateNotifier.this;

                PhoneStateNotifier.this.dispatch(() -> {
                    notifier.onDataConnectionStateWithNetwork(state, networkType);
                });
            }
        };
        // Starts empty; nothing is registered with the TelephonyProxy until subscribe adds a flag.
        this.flags = new ArrayList();
    }

    /**
     * If posting fails, the error is logged and that event is dropped, so a scheduler failure
     * never propagates back into the listener callback.
     */
    private final void dispatch(Runnable task) {
        try {
            Schedulers.getDefault().post(task);
        } catch (Exception e) {
            Monitor.logError(e);
        }
    }

    /**
     * ORs every stored flag into one mask and re-registers the listener with it. Flags 1 and 256
     * give mask 257; an empty list gives mask 0.
     */
    private final void updateListenerFlags() {
        int result = 0;
        for (Number it : (List<Number>) this.flags) {
            result |= it.intValue();
        }

        this.telephonyManager.listen(this.listener, result);
    }

    /**
     * This hook and those below run as posted tasks on the default scheduler and do nothing unless
     * a subclass overrides them.
     */
    public void onCallDisconnectCause(int disconnectCause, int preciseDisconnectCause) {
    }

    public void onCallForwarding(boolean isCallForwarding) {
    }

    public void onCallState(int state, String phoneNumber) {
    }

    public void onCellInfo(List cellInfo) {
    }

    public void onCellLocation(CellLocation location) {
    }

    public void onDataActivity2(int direction) {
    }

    public void onDataConnectionState(int state) {
    }

    public void onDataConnectionStateWithNetwork(int state, int networkType) {
    }

    public void onDisplayInfo(TelephonyDisplayInfo telephonyDisplayInfo) {
    }

    public void onMessageWaiting(boolean mwi) {
    }

    public void onPreciseDataConnection(PreciseDataConnectionState state) {
    }

    public void onRegistrationFailed2(CellIdentity cellIdentity, String chosenPlmn, int domain, int causeCode, int additionalCauseCode) {
    }

    public void onServiceState(ServiceState serviceState) {
    }

    public void onSignalStrengthLevel(int strength) {
    }

    public void onSignalStrengths(SignalStrength signalStrength) {
    }

    /**
     * Adding a flag already present is a no-op. Otherwise the listener is re-registered with the
     * enlarged mask; subscribe(1048576) on an empty list calls listen with 1048576.
     */
    public final void subscribe(int flag) {
        if (!this.flags.contains(flag)) {
            this.flags.add(flag);
            updateListenerFlags();
        }
    }

    /**
     * Clears the registration with mask 0 first, then registers the remaining mask. Removing the
     * last flag therefore calls listen with 0 twice.
     */
    public final void unsubscribe(int flag) {
        if (this.flags.contains(flag)) {
            // Integer.valueOf selects remove(Object); passing the int directly would call
            // remove(int index) and remove by position instead.
            this.flags.remove(Integer.valueOf(flag));
            this.telephonyManager.listen(this.listener, 0);
            updateListenerFlags();
        }
    }

    /**
     * Exposed so subclasses can read the call state or check carrier privileges through the same
     * proxy.
     */
    public final TelephonyProxy getTelephonyManager() {
        return this.telephonyManager;
    }
}
