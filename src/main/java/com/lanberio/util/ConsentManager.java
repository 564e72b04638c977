/*
 * Tracks the user's opt-in choice and logs opt-in and opt-out events through Monitor. The stored
 * choice is a nullable Boolean in AppPreferences, which the Companion maps to OPT_IN, OPT_OUT or
 * UNKNOWN. A separate opt-in timestamp, negative when unset, gates recordOptIn, so the opt-in
 * event is logged once until optOutWithCallback resets the timestamp to -1. ensureConsentState
 * turns an unknown choice into opt-in only when the config allows it.
 */
package com.lanberio.util;

import app.time.DateFormatter;
import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.eventengine.StatusListener;
import app.json2.JsonBuilder;
import prefs.AppPreferences;
import app.upload.UploadListener;

/**
 * Manages the Eula consent (opt-in option).
 */
public final class ConsentManager
        implements StatusListener {

    /**
     * The numeric values go into the logged OptInOut field, and OPT_IN's 1 is also what markOptIn
     * writes to preferences.
     */
    private enum OptState {
        OPT_IN(1),
        OPT_OUT(0),
        UNKNOWN(-1);

        private final int value;

        OptState(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

    }

    @Override
    public void onVersionChanged(int oldVersion, int newVersion) {
        // updates from versions before 724 get a fresh opt-in timestamp
        if (oldVersion < 724) {
            // Unlike recordOptIn, this overwrites any stored timestamp and logs no event.
            AppPreferences.setOptInTimestamp(DeviceInfo.getCurrentTimeMillis());
        }
    }

    public final void ensureConsentState() {

        // Acts only when no choice is stored, so a stored opt-in or opt-out is left as is. With
        // the auto opt-in flag off, an unknown state stays unknown.
        if (Companion.getState(Companion) == OptState.UNKNOWN) {
            if (Monitor
                    .getConfig().isOptinAuto()) {
                markOptIn();
            }
        }
    }

    /**
     * Logs the opt-in event and stores its timestamp, unless a timestamp is already stored.
     */
    public final void recordOptIn() {

        // A negative value means no opt-in is recorded, either never set or reset to -1 by
        // optOutWithCallback; otherwise the call does nothing.
        if (AppPreferences.getOptInTimestamp() < 0) {

            final long now = DeviceInfo.getCurrentTimeMillis();
            // The event carries now as entry time and 0 as expiry time, and it is logged before
            // the timestamp is stored.
            Monitor.getInstance()
                    .logDetails(Companion.buildEvent(Companion, OptState.OPT_IN, now, 0L));

            AppPreferences.setOptInTimestamp(now);
        }
    }

    /**
     * Opts out without an upload listener.
     *
     * @see ConsentManager#optOutWithCallback(UploadListener)
     */
    public final void optOut() {
        // Mask bit 1 makes the helper pass a null listener.
        ConsentManager.optOutWithCallbackDefault(this, null, 1, null);
    }

    /**
     * Logs the opt-out event first and then resets the stored opt-in timestamp.
     *
     * @param action upload listener
     */
    public final void optOutWithCallback(UploadListener action) {
        // The opt-out event carries 0 as entry time and the current time as expiry time.
        Monitor
                .getInstance().logEventWithStatus(Companion.buildEvent(Companion, OptState.OPT_OUT,
                0L, DeviceInfo.getCurrentTimeMillis()), action);

        // Resetting to -1 lets a later recordOptIn log a new opt-in event; the stored OptInOut
        // choice is not touched here.
        AppPreferences.setOptInTimestamp(-1L);
    }

    public final void markOptIn() {
        // A null stored value counts as not opted in, so it is overwritten too.
        if (!Companion.isOptedIn()) {
            AppPreferences.setOptInOut(OptState.OPT_IN.getValue());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridge that lets the outer class reach the private createEvent through the shared
         * instance.
         */
        public static final JsonBuilder buildEvent(Companion companion, OptState optState,
                long optEntryAtMillis, long optExpiredAtMillis) {
            return companion.createEvent(optState, optEntryAtMillis, optExpiredAtMillis);
        }

        public static final OptState getState(Companion companion) {
            return companion.readState();
        }

        public final boolean isOptedIn() {
            Boolean optInOut = AppPreferences.getOptInOut();

            return optInOut != null && optInOut;
        }

        private final JsonBuilder createEvent(OptState optState, long optEntryAtMillis,
                long optExpiredAtMillis) {
            // Fields are added in order: state value, formatted entry time, formatted expiry time,
            // with "|" passed as the separator.
            return new JsonBuilder()
                    .putJoined("OptInOut", "|", kotlin.collections.CollectionsKt.listOf(Integer.valueOf(optState.getValue()),
                            DateFormatter.formatTimestamp(optEntryAtMillis), 
                            DateFormatter.formatTimestamp(optExpiredAtMillis)));
        }

        private final OptState readState() {
            Boolean optInState = AppPreferences.getOptInOut();
            if (optInState == null) {
                return OptState.UNKNOWN;
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(optInState, Boolean.TRUE)) {
                return OptState.OPT_IN;
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(optInState, Boolean.FALSE)) {
                return OptState.OPT_OUT;
            } else {
                // A Boolean can only be null, true or false, so this throw is not reached.
                throw new kotlin.NoWhenBranchMatchedException();
            }
        }

    }

    /**
     * Single shared instance that is passed to the static bridges buildEvent and getState.
     */
    public static final Companion Companion = new Companion(null);

    /* synthetic */
    public static void optOutWithCallbackDefault(ConsentManager consentManager,
            UploadListener uploadListener, int mask, Object marker) {
        // Bit 1 marks an omitted listener, and the passed value is then replaced with null before
        // delegating.
        if ((mask & 1) != 0) {
            uploadListener = (UploadListener) null;
        }
        consentManager.optOutWithCallback(uploadListener);
    }
}
