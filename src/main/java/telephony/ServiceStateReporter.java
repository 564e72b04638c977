/*
 * Watches service state transitions and emits tagged JSON tickets through a Monitor. The
 * constructor loads the last stored state, compares it with the live snapshot and then registers
 * with the monitor. onServiceStateChanged compares each new state with lastState and either writes
 * a ticket at once or schedules it ten seconds later; both paths end in buildMessage and
 * sendMessage. lastState and lastChangeTime are the only mutable fields, shared by the
 * constructor, the formatter callback and the listener path.
 */
package telephony;

import android.telephony.ServiceState;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.eventengine.NetworkReportBuilder;
import app.eventengine.ReportSource;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import app.json2.JsonBuilder;
import app.permission2.FeatureFlags;
import platform.services.TelephonyProxy;
import prefs.AppPreferences;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import device.services.ServiceLocator;
import ixnebex.work.Schedulers;

import java.util.concurrent.TimeUnit;

public final class ServiceStateReporter implements ReportSource {
    public static final TicketType COMPANION = new TicketType(null);
    /**
     * Receives every ticket through writeTag and, after a long outage ends, the delayed location
     * request.
     */
    private final Monitor mediator;
    private final TelephonyProxy signalProvider;
    /**
     * Elapsed-realtime mark taken when state 0 turns into 1 or 2. A recovery ticket is sent only
     * if more than 15000 ms have passed since this mark.
     */
    private long lastChangeTime;
    /**
     * Set to -1 when the SIM check fails; otherwise holds the ServiceState state seen on the
     * previous call, and starts as the persisted value.
     */
    private int lastState;

    public ServiceStateReporter(Monitor tmCoreMediator) {
        Intrinsics.checkNotNullParameter(tmCoreMediator, "tmCoreMediator");
        this.mediator = tmCoreMediator;
        this.signalProvider = ServiceLocator.Companion.getTelephonyService();
        // checkState calls onServiceStateChanged only when the stored state differs from the live
        // one, so a restart with an unchanged state sends nothing. A changed state can still
        // produce a ticket across the restart.
        this.lastState = AppPreferences.getLastServiceState();
        checkState(this.lastState);
        // Registration comes last, after lastState has been settled.
        tmCoreMediator.addTag(this);
    }

    public static final class TicketType {
        public TicketType(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        private TicketType() {
        }

        /**
         * Each constant carries the short label that becomes the top-level JSON key of its ticket.
         */
        public enum ServiceLossType {
            FULL_SERVICE_LOSS("FSL"),
            LIMITED_NO_SERVICE("LNS"),
            FULL_SERVICE("FS");

            private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
            private final String label;

            ServiceLossType(String label) {
                this.label = label;
            }

            public final String getLabel() {
                return this.label;
            }
         }
    }

    private final void reportTicket(TicketType.ServiceLossType ticketType) {
        // An immediate ticket is timestamped at the moment of the call.
        sendMessage(buildMessage(ticketType, DeviceInfo.getCurrentTimeMillis()));
    }

    private final void scheduleTicket(TicketType.ServiceLossType loss) {
        // The timestamp is taken now, before the delay, so dt records when the transition was
        // seen. The merged report inside the ticket is built only when the task runs ten seconds
        // later.
        final long timestamp = DeviceInfo.getCurrentTimeMillis();
        final ServiceStateReporter reporter = this;
        Schedulers.getDefault().schedule(10L, TimeUnit.SECONDS, () -> {
            sendDelayedTicket(reporter, loss, timestamp);
        });
    }

    private static final void sendDelayedTicket(ServiceStateReporter this$0, TicketType.ServiceLossType $ticketType, long $timestamp) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($ticketType, "$ticketType");
        this$0.sendMessage(this$0.buildMessage($ticketType, $timestamp));
    }

    private final void checkState(int initialState) {
        ServiceStateSnapshot snapshot = this.signalProvider.getServiceState();
        if (initialState != snapshot.getState()) {
             onServiceStateChanged(snapshot.getServiceStateInternal());
        }
    }

    private final JsonBuilder buildMessage(TicketType.ServiceLossType ticketType, long timestamp) {
        // Produces an object keyed by the ticket label. Its inner object holds dt and is merged
        // with an INIT-phase report from NetworkReportBuilder, which is timed at build time rather
        // than at the passed timestamp.
        return new JsonBuilder().putObject(ticketType.getLabel(), new JsonBuilder().putLong("dt", timestamp)
                .merge(NetworkReportBuilder.buildTimedReportAt(
                        NetworkReportBuilder.ReportPhase.INIT, DeviceInfo.getCurrentTimeMillis())));
    }



    private final void reportPendingTicket() {
        FeatureFlags featureFlags = Monitor.getFeatureFlags();
        // With no flags, or with flags lacking the mode, nothing is requested.
        if (featureFlags != null && featureFlags.hasFsLossLocationMode()) {
            mediator.delayedRequest(featureFlags.getFsLossLocationMode());
        }
    }

    private final void sendMessage(JsonBuilder content) {
        // Every ticket is written with the session id as its tag.
        mediator.writeTag(getSessionId(), content.toString());
    }

    @Override
    public String getName() {
        return "v{2}";
    }

    @Override
    public String getSessionId() {
        return "Ser";
    }

    @Override
    public ReportSource.Formatter getFormatter() {
        final ServiceStateReporter reporter = this;
        // The formatter re-runs the state comparison against the live service state, so any ticket
        // it triggers is written through sendMessage; the callback itself returns null.
        return () -> reportCurrentState(reporter);
    }

    private static final StringBuilder reportCurrentState(ServiceStateReporter this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onServiceStateChanged(this$0.signalProvider.getServiceState().getServiceStateInternal());
        return null;
    }

    public final void onServiceStateChanged(ServiceState serviceState) {
        Intrinsics.checkNotNullParameter(serviceState, "serviceState");
        try {
            // Any SIM state other than 5 resets lastState to -1 and returns. No branch below
            // matches a previous state of -1, so once the SIM check passes again the first state
            // only becomes the new baseline.
            if (signalProvider.getSimState() != 5) {
                lastState = -1;
                return;
            }
            // Android ServiceState values: 0 is in service, 1 out of service, 2 emergency only.
            int newState = serviceState.getState();
            // Leaving 0 for 1 or 2 stamps lastChangeTime and reports at once; 1 to 2 is delayed; 2
            // to 1, 2 to 2 and 1 to 1 report again at once. Returning to 0 from 1 or 2 sends a
            // ticket only after more than 15000 ms: lost at 100000 and back at 110000 gives 10000,
            // so nothing is sent, while back at 120000 gives 20000 and a ticket.
            if (newState == 1 && lastState == 0) {
                lastChangeTime = DeviceInfo.getElapsedRealtime();
                reportTicket(TicketType.ServiceLossType.FULL_SERVICE_LOSS);
            } else if (newState == 2 && lastState == 1) {
                scheduleTicket(TicketType.ServiceLossType.LIMITED_NO_SERVICE);
            } else if (newState == 1 && lastState == 2) {
                reportTicket(TicketType.ServiceLossType.FULL_SERVICE_LOSS);
            } else if (newState == 2 && lastState == 0) {
                reportTicket(TicketType.ServiceLossType.LIMITED_NO_SERVICE);
                lastChangeTime = DeviceInfo.getElapsedRealtime();
            } else if (newState == 2 && lastState == 2) {
                reportTicket(TicketType.ServiceLossType.LIMITED_NO_SERVICE);
            } else if (newState == 1 && lastState == 1) {
                reportTicket(TicketType.ServiceLossType.FULL_SERVICE_LOSS);
            } else if (newState == 0 && ((lastState == 1 || lastState == 2) &&
                    DeviceInfo.getElapsedRealtime() - lastChangeTime
                                > 15000L)) {
                // The recovery ticket waits ten seconds, while the location-mode request is made
                // immediately.
                scheduleTicket(TicketType.ServiceLossType.FULL_SERVICE);
                reportPendingTicket();
            }
            // Every other combination, such as 0 to 0, only moves the baseline here.
            lastState = newState;
        } catch (Exception exception) {
            // Exceptions are logged and swallowed. If the throw happens before the assignment
            // above, lastState keeps its old value.
            Monitor.logError(exception);
        }
    }
}
