/*
 * Public entry point of the SDK. The constructor loads a config file and passes it to
 * Monitor.init. init then checks for a Monitor instance and the service declarations before
 * calling initialize and restart. The static methods all forward to the single ContextApi held in
 * factory. Many queries read shared state held by Monitor (its state machine, permission checker,
 * feature flags and profile); they log exceptions through Monitor.logError and return false or
 * null instead of throwing. Permissions groups the permission queries, and uploadMeasurements
 * reports its outcome to an UploadListener.
 */
package ixnebex;

import android.content.Context;

import app.config2.ConfigLoader;
import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.eventengine.SessionStats;
import app.permission2.PersonalizationHost;
import prefs.AutoTestSettings;
import app.prefs.UserIdStore;
import app.state.StateHolder;
import app.state.StateMachine;
import app.tracing.Tracer;
import app.upload.UploadListenerAdapter;
import app.upload.UploadResponse;

import com.lanberio.util.ConsentManager;
import com.lanberio.util.PackageChecker;
import com.lanberio.util.Preconditions;
import com.lanberio.util.SdkSetup;

import device.services.ServiceLocator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import ixnebex.work.Schedulers;

import java.util.Collection;

public final class IxneBexContext {

    /**
     * Single shared ContextApi that every static forwarding method below delegates to; the null
     * argument only selects its public constructor.
     */
    public static final ContextApi factory = new ContextApi(null);

    /**
     * In the shown paths, onError fires at once for INACTIVE or NO_DATA_COVERAGE and
     * onWaitRequired gets the milliseconds left in the 15-minute gap. onComplete or onError with
     * SERVER_ERROR arrives later, posted through Schedulers.
     */
    public interface UploadListener {
        void onComplete();
        void onError(UploadResult result, String message);
        void onWaitRequired(long delayMs);
    }

    /**
     * Holder of permission queries with no state; every method is static and INSTANCE only gives
     * the type an object form.
     */
    public static final class Permissions {

        public static final Permissions INSTANCE = new Permissions();

        private Permissions() {
        }

        /**
         * Result of getPermissionStatus; manifest declarations are judged before the runtime
         * grant.
         */
        public enum PermissionStatus {
            GRANTED,
            MISSING_MANIFEST_DECLARATION,
            PERMISSION_NOT_GRANTED;

            private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
        }

        /**
         * Copies the permission checker's missing-permission collection into an array. It returns
         * null, not an empty array, when the lookup throws, so callers must check for null. The
         * trace entry is closed in finally on both paths.
         */
        public static final String[] getMissingPermissions() {
            Tracer.Companion tracer = Tracer.INSTANCE;
            long startedAt = tracer.nowMs();
            try {
                PersonalizationHost permissionsHealth = Monitor.getPermissionChecker();
                Collection items = permissionsHealth.getMissingPermissions();
                // Passing a zero-length array lets toArray allocate one of the right size; an
                // empty collection yields an empty array.
                return (String[]) items.toArray(new String[0]);
            } catch (Exception error) {
                Monitor.logError(error);
                return null;
            } finally {
                tracer.end("IxneBex.Permissions", "getRequiredPermissionsNotGranted", startedAt, tracer.nowMs());
            }
        }

        /**
         * Reports GRANTED when runtime permissions are not needed. Otherwise it is GRANTED only
         * when isUsageStatsDeclared, isNetworkUsageDeclared and isUsageStatsOpAllowed are all
         * true. If either of the first two is false, it is MISSING_MANIFEST_DECLARATION. If only
         * isUsageStatsOpAllowed fails, it is PERMISSION_NOT_GRANTED.
         */
        public static final PermissionStatus getPermissionStatus() {
            if (Permissions.needsRuntimePermissions()) {
                PersonalizationHost permissionsHealth = Monitor.getPermissionChecker();
                if (permissionsHealth.isUsageStatsDeclared() && permissionsHealth.isNetworkUsageDeclared()) {
                    return permissionsHealth.isUsageStatsOpAllowed() ? PermissionStatus.GRANTED : PermissionStatus.PERMISSION_NOT_GRANTED;
                }
                return PermissionStatus.MISSING_MANIFEST_DECLARATION;
            }
            return PermissionStatus.GRANTED;
        }

        /**
         * Any exception is logged and reported as false, so false means either not granted or the
         * lookup failed.
         */
        public static final boolean hasRequiredPermissions() {
            Tracer.Companion tracer = Tracer.INSTANCE;
            long startedAt = tracer.nowMs();
            try {
                return Monitor.getPermissionChecker().hasRequiredPermissions();
            } catch (Exception error) {
                Monitor.logError(error);
                return false;
            } finally {
                tracer.end("IxneBex.Permissions", "hasRequiredPermissionsGranted", startedAt, tracer.nowMs());
            }
        }

        /**
         * Below API 23 no runtime permissions exist, so the result is false. On API 23 with
         * isUsageStatsOpAllowed false, the result is whatever isUsageAccessRequired(true) returns,
         * and that call runs for its effect too. From API 24 the result is true exactly when
         * isUsageStatsOpAllowed is false.
         */
        public static final boolean needsRuntimePermissions() {
            int sdk = ServiceLocator.Companion.getSdkVersion();
            boolean usageStatsOpAllowed = false;
            if (sdk < 23) {
                return false;
            }
            PersonalizationHost permissionsHealth = Monitor.getPermissionChecker();
            usageStatsOpAllowed = permissionsHealth.isUsageStatsOpAllowed();
            if (sdk < 24) {
                if (!usageStatsOpAllowed) {
                    PersonalizationHost permissionsHealth2 = Monitor.getPermissionChecker();
                    return permissionsHealth2.isUsageAccessRequired(true);
                }
            } else if (!usageStatsOpAllowed) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reasons passed to UploadListener.onError: INACTIVE when the phase is not ACTIVE,
     * NO_DATA_COVERAGE when there is no network, SERVER_ERROR from a failed upload callback.
     */
    public enum UploadResult {
        NO_DATA_COVERAGE,
        SERVER_ERROR,
        INACTIVE;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Both arguments are checked with requireNonNull before anything is loaded. The finally block
     * only closes the trace, so config load errors propagate to the caller.
     */
    public IxneBexContext(Context context, String configFile) {
        Tracer.Companion tracer = Tracer.INSTANCE;
        long startedAt = tracer.nowMs();
        try {
            Preconditions.requireNonNull(context, "context");
            Preconditions.requireNonNull(configFile, "configFile");
            Monitor.init(context, ConfigLoader.loadFromFile(context, configFile));
        } finally {
            tracer.end("IxneBexContext", "IxneBexContext", startedAt, tracer.nowMs());
        }
    }

    /**
     * The static methods from here on are thin forwards to factory, so their behaviour lives in
     * ContextApi.
     */
    public static final String getUserId() {
        return factory.getUserId();
    }

    public static final boolean isAutoSpeedTestEnabled() {
        return factory.isAutoSpeedTestEnabled();
    }

    public static final boolean isActive() {
        return factory.isActive();
    }

    public static final boolean isHeartbeat() {
        return factory.isHeartbeat();
    }

    public static final boolean isConnectivityProbeEnabled() {
        return factory.isConnectivityProbeEnabled();
    }

    public static final boolean isPersonalized() {
        return factory.isPersonalized();
    }

    public static final void reportException(Exception exception) {
        factory.reportException(exception);
    }

    public static final void start(ConnectionStateListener stateListener) {
        factory.start(stateListener);
    }

    public static final void uploadMeasurements(UploadListener listener) {
        factory.uploadMeasurements(listener);
    }

    /**
     * Instance method, unlike the static ones. It hands the flag and Monitor's app context
     * straight to SdkSetup without going through setAutoSpeedTestState, so the isSpeedTestAuto
     * feature flag is not consulted.
     */
    public final void setAutoSpeedTestEnabled(boolean enabled) {
        SdkSetup.setup(Monitor.getAppContext(), enabled);
    }

    /**
     * Throws IxneBexException when Monitor has no instance or PackageChecker rejects the
     * service declarations. A missing permission only logs and continues.
     */
    public final void init() {
        Monitor sdk = Monitor.getInstance();
        if (sdk == null) {
            throw new IxneBexException("Invalid IxneBex initialization.");
        }
        Context context = Monitor.getAppContext();
        if (!PackageChecker.check(context)) {
            Tracer.Companion tracer = Tracer.INSTANCE;
            tracer.error("IxneBexContext", "init", "missing service", tracer.nowMs());
            throw new IxneBexException("Missing service declaration(s), Check if all required services are declared in your Manifest file.");
        }
        if (!Monitor.getPermissionChecker().areRequiredPermissionsDeclared()) {
            Tracer.Companion tracer2 = Tracer.INSTANCE;
            tracer2.error("IxneBexContext", "init", "missing permission", tracer2.nowMs());
            SdkSetup.Logger.log(SdkSetup.Logger.LogCategory.ERROR, "Missing permission declaration(s), Check if all required permissions are declared in your Manifest file.");
        }
        Tracer.Companion tracer3 = Tracer.INSTANCE;
        // The trace begin is recorded only after both declaration checks have passed or merely
        // logged.
        tracer3.begin("IxneBexContext", "init", tracer3.nowMs());
        sdk.initialize();
        sdk.restart();
        SdkSetup.logStartupInfo();
    }

    /**
     * Holds the implementations behind the static API. It keeps no fields, so each call reads
     * Monitor, AutoTestSettings, ConsentManager or UserIdStore afresh.
     */
    public static final class ContextApi {
        public ContextApi(DefaultConstructorMarker $constructor_marker) {
            this();
        }
        private ContextApi() {
        }

        /**
         * Stores the opt-in only when feature flags exist and isSpeedTestAuto is on, and returns
         * whether it stored it. False thus means the feature is off or an exception was logged.
         * method names the trace entry, so each public caller is timed under its own name.
         * Example: with null flags, the result is false and AutoTestSettings is not touched.
         */
        private final boolean setAutoSpeedTestState(boolean enabled, String method) {
            boolean autoSpeedTest = false;
            Tracer.Companion tracer = Tracer.INSTANCE;
            long start = tracer.nowMs();
            try {
                if (Monitor.getFeatureFlags() != null && Monitor.getFeatureFlags().isSpeedTestAuto()) {
                    AutoTestSettings.INSTANCE.setAutoTestOptIn(enabled);
                    autoSpeedTest = true;
                }
                return autoSpeedTest;
            } catch (Exception error) {
                Monitor.logError(error);
                return false;
            } finally {
                tracer.end("IxneBexContext", method, start, tracer.nowMs());
            }
        }

        /**
         * Requires a listener. If the state machine reports connected, onConnected runs at once on
         * the caller's thread. Otherwise the listener goes to Monitor's performUpdate.
         */
        public final void start(ConnectionStateListener stateListener) {
            Tracer.Companion tracer = Tracer.INSTANCE;
            tracer.begin("IxneBexContext", "start", tracer.nowMs());
            Preconditions.requireNonNull(stateListener, "stateListener");
            StateMachine stateMachine = Monitor.getStateMachine();
            // A null state machine counts as not connected.
            boolean isConnected = stateMachine != null ? stateMachine.isConnected() : false;
            if (!isConnected) {
                Monitor.getInstance().performUpdate(stateListener);
            } else {
                stateListener.onConnected();
            }
        }

        /**
         * In the heartbeat phase this returns false before any tracing. Otherwise the answer is
         * Monitor.isUserOnlyMode, and an exception is logged and read as false.
         */
        public final boolean isPersonalized() {
            if (isHeartbeat()) {
                return false;
            }
            Tracer.Companion tracer = Tracer.INSTANCE;
            long startedAt = tracer.nowMs();
            try {
                return Monitor.isUserOnlyMode();
            } catch (Exception error) {
                Monitor.logError(error);
                return false;
            } finally {
                tracer.end("IxneBexContext", "isPersonalized", startedAt, tracer.nowMs());
            }
        }

        /**
         * Reflects ConsentManager's opt-in; an exception is logged and read as not opted in.
         */
        public final boolean isConnectivityProbeEnabled() {
            try {
                return ConsentManager.Companion.isOptedIn();
            } catch (Exception error) {
                Monitor.logError(error);
                return false;
            }
        }

        /**
         * Returns false when the auto speed test feature flag is off, so callers can tell whether
         * the opt-in was stored.
         */
        public final boolean enableAutoSpeedTest() {
            return setAutoSpeedTestState(true, "enableAutoSpeedTest");
        }

        /**
         * True only when a state machine exists and its phase is ACTIVE; a missing machine
         * compares null with ACTIVE and gives false.
         */
        public final boolean isActive() {
            try {
                StateMachine stateMachine = Monitor.getStateMachine();
                return (stateMachine != null ? stateMachine.getState() : null) == StateHolder.Phase.ACTIVE;
            } catch (Exception error) {
                Monitor.logError(error);
                return false;
            }
        }

        /**
         * Same pattern with HEARTBEAT; getUserId and isPersonalized use it to withhold their data
         * in that phase.
         */
        public final boolean isHeartbeat() {
            try {
                StateMachine stateMachine = Monitor.getStateMachine();
                return (stateMachine != null ? stateMachine.getState() : null) == StateHolder.Phase.HEARTBEAT;
            } catch (Exception error) {
                Monitor.logError(error);
                return false;
            }
        }


        /**
         * Checks run in order: not ACTIVE, then no network, then a 15-minute limit measured from
         * the profile's last location time. The first two report synchronously with an empty
         * message. Uploads are only attempted while ACTIVE and connected.
         */
        public final void uploadMeasurements(final UploadListener listener) {
            Tracer.Companion tracer = Tracer.INSTANCE;
            tracer.begin("IxneBexContext", "uploadMeasurements", tracer.nowMs());
            Preconditions.requireNonNull(listener, "listener");
            if (!isActive()) {
                listener.onError(UploadResult.INACTIVE, "");
            } else if (NetworkUtils.isNetworkConnected()) {
                SessionStats profile = Monitor.getProfile();
                // Without a profile, no listener method is called.
                if (profile != null) {
                    long lastResult = profile.getLastLocationMs();
                    // Takes the absolute difference, so a stored time later than now is also
                    // judged by its distance. Example: now 1,000,000 and last 400,000 give a delta
                    // of 600,000, which is under 900,000, so the caller must wait.
                    long delta = (long) Math.abs((double) (DeviceInfo.getCurrentTimeMillis() - lastResult));
                    long waitTime;
                    // Uploads are allowed at most once every 15 minutes.
                    if (delta >= 900000) {
                        // The callback wraps the listener and is handed to logEvent; its
                        // onFinished and onFailure later reach the listener.
                        Monitor.getInstance().logEvent(new UploadCallback(listener));
                    } else {
                        // Continuing the example, 900,000 minus 600,000 leaves 300,000 ms, which
                        // is five minutes. delta is below 900,000 here, so abs does not change the
                        // value.
                        waitTime = (long) Math.abs((double) (900000L - delta));
                        listener.onWaitRequired(waitTime);
                    }
                }
            } else {
                listener.onError(UploadResult.NO_DATA_COVERAGE, "");
            }
        }
        /**
         * Adapts UploadListenerAdapter callbacks to the public UploadListener. Each callback is
         * re-posted through Schedulers, so the listener runs wherever Schedulers runs its tasks
         * rather than inline.
         */
        private static final class UploadCallback extends UploadListenerAdapter {
            final UploadListener listener;
            UploadCallback(UploadListener listener) {
                super();
                this.listener = listener;
            }

            private static final void notifyComplete(UploadListener listener) {
                listener.onComplete();
            }
            /**
             * The response's exception message becomes the onError message, paired with
             * SERVER_ERROR.
             */
            private static final void reportServerError(UploadListener listener, UploadResponse status) {
                UploadResult uploadResult = UploadResult.SERVER_ERROR;
                String message = status.getExceptionMessage();
                listener.onError(uploadResult, message);
            }
            @Override
            public void onFailure(final UploadResponse status) {
                // status is captured by the lambda and read only when the posted task runs.
                Schedulers.getInstance().post(() -> reportServerError(this.listener, status));
            }
            @Override
            public void onFinished(UploadResponse status) {
                // The finished response is not passed on, since onComplete takes no arguments.
                Schedulers.getInstance().post(() -> notifyComplete(this.listener));
            }
        }

        /**
         * Returns null in the heartbeat phase and after a logged exception from UserIdStore.
         */
        public final String getUserId() {
            if (isHeartbeat()) {
                return null;
            }
            Tracer.Companion tracer = Tracer.INSTANCE;
            long startedAt = tracer.nowMs();
            try {
                return UserIdStore.getUserId();
            } catch (Exception error) {
                Monitor.logError(error);
                return null;
            } finally {
                tracer.end("IxneBexContext", "getUserID", startedAt, tracer.nowMs());
            }
        }

        /**
         * Reads the stored opt-in directly, with no feature-flag check and no exception handling,
         * unlike most getters here.
         */
        public final boolean isAutoSpeedTestEnabled() {
            return AutoTestSettings.INSTANCE.hasAutoTestOptIn2();
        }

        /**
         * Goes to the same Monitor.logError that the catch blocks above use.
         */
        public final void reportException(Exception exception) {
            Monitor.logError(exception);
        }
    }
}
