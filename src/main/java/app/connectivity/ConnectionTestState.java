/*
 * Mutable record of a connection test round, shared by ConnectionSetupWork across rounds.
 * updateTrigger fills the trigger, the connectivity and idle flags, the previous-run values and
 * the pre-test access type. finishTest adds the result, init time, display state and post-test
 * access type, and both phases add environment reports to the sorted map. AccessTypeResolver turns
 * the WiFi and mobile flags plus the service state into a ConnectionType for each phase. equals,
 * hashCode and toString cover the fifteen constructor fields and leave out result.
 */
package app.connectivity;

import java.util.TreeMap;

import app.device2.NetworkUtils;
import app.json2.JsonBuilder;

import app.outcome.TestOutcome;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionTestState {
    /**
     * Stateless helper shared by every instance; updatePreAccessType, updatePostAccessType and
     * refreshAccessTypes all go through it.
     */
    public static final ConnectionTestState.AccessTypeResolver resolver = new ConnectionTestState.AccessTypeResolver(null);
    /**
     * Set only through setResult; getResult throws until then, so it must not be read before the
     * first finishTest.
     */
    public TestOutcome result;
    /**
     * Keyed by DeviceInfo.getCurrentTimeMillis() at storage time; the TreeMap keeps reports in key
     * order, and two reports stored in the same millisecond keep only the later one.
     */
    private final TreeMap<Long, JsonBuilder> connectionTestEnvironments;
    private String triggerName;
    /**
     * Reset to NONE by each trigger and replaced by the resolver's answer once the window check
     * passes.
     */
    private SkipReason skipReason;
    /**
     * Computed by updatePreAccessType from the flags read at trigger time.
     */
    private ConnectionType accessTypePre;
    /**
     * Computed through refreshAccessTypes from freshly read flags after the test.
     */
    private ConnectionType accessTypePost;
    private boolean wifiConnected;
    private boolean mobileConnected;
    private boolean roaming;
    private boolean dozeModeActive;
    private boolean lightIdleModeActive;
    private boolean isDisplayActive;
    /**
     * Raw state from the cell status snapshot, 0 when none; only the value 1 changes the access
     * type mapping.
     */
    private int serviceState;
    /**
     * Init time of the round being reported; finishTest sets it and the task lookup in reportQos
     * reads it.
     */
    private long taskInitTs;
    /**
     * Read from TimeSource at trigger time together with the previous skip reason; both may be
     * null.
     */
    private Long previousExecutionTs;
    private SkipReason previousSkipReason;

    // Fills in the current network state for each argument whose bit is set in mask.
    public static void refreshAccessTypes(ConnectionTestState state, boolean wifiConnected, boolean mobileConnected, int mask, Object unused) {
        if((mask & 1) != 0) {
            wifiConnected = NetworkUtils.isWifiConnected();
        }

        // With mask 2 alone only the mobile flag is re-read, through isOnlineNetwork rather than
        // the isNetworkTypeAvailable check used at trigger time, and the WiFi argument is used as
        // given.
        if((mask & 2) != 0) {
            mobileConnected = NetworkUtils.isOnlineNetwork();
        }

        state.updatePostAccessType(wifiConnected, mobileConnected);
    }

    /**
     * The map, skip reason and both access types must be non-null; the trigger name and both
     * previous values may be null.
     */
    public ConnectionTestState(TreeMap<Long, JsonBuilder> connectionTestEnvironments, String triggerName, SkipReason skipReason, ConnectionType accessTypePre, ConnectionType accessTypePost, boolean wifiConnected, boolean mobileConnected, boolean roaming, boolean dozeModeActive, boolean lightIdleModeActive, boolean isDisplayActive, int serviceState, long taskInitTs, Long previousExecutionTs, SkipReason previousSkipReason) {
        Intrinsics.checkNotNullParameter(connectionTestEnvironments, "connectionTestEnvironments");
        Intrinsics.checkNotNullParameter(skipReason, "skipReason");
        Intrinsics.checkNotNullParameter(accessTypePre, "accessTypePre");
        Intrinsics.checkNotNullParameter(accessTypePost, "accessTypePost");
        this.connectionTestEnvironments = connectionTestEnvironments;
        this.triggerName = triggerName;
        this.skipReason = skipReason;
        this.accessTypePre = accessTypePre;
        this.accessTypePost = accessTypePost;
        this.wifiConnected = wifiConnected;
        this.mobileConnected = mobileConnected;
        this.roaming = roaming;
        this.dozeModeActive = dozeModeActive;
        this.lightIdleModeActive = lightIdleModeActive;
        this.isDisplayActive = isDisplayActive;
        this.serviceState = serviceState;
        this.taskInitTs = taskInitTs;
        this.previousExecutionTs = previousExecutionTs;
        this.previousSkipReason = previousSkipReason;
    }

    public final void setSkipReason(SkipReason skipReason) {
        Intrinsics.checkNotNullParameter(skipReason, "<set-?>");
        this.skipReason = skipReason;
    }

    public final void setTaskInitTs(long taskInitTs) {
        this.taskInitTs = taskInitTs;
    }

    public final void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public final void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public final void updatePostAccessType(boolean wifiConnected, boolean mobileConnected) {
        // Uses the service state stored at trigger time, so the post type is OUT_OF_SERVICE
        // whenever that state was 1, whatever flags are passed in.
        this.accessTypePost = ConnectionTestState.AccessTypeResolver.resolveAccessType(resolver, wifiConnected, mobileConnected, this.serviceState);
    }

    public final void updatePreAccessType() {
        // Reads the stored flags, so their setters must run first; updateTrigger calls this after
        // setting them and the service state.
        this.accessTypePre = ConnectionTestState.AccessTypeResolver.resolveAccessType(resolver, this.wifiConnected, this.mobileConnected, this.serviceState);
    }

    public final ConnectionType getAccessTypePost() {
        return this.accessTypePost;
    }

    public final ConnectionType getAccessTypePre() {
        return this.accessTypePre;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = true;
        if(this == other) {
            equal = true;
        } else {
            if(!(other instanceof ConnectionTestState)) {
                equal = false;
            } else {
                ConnectionTestState that = (ConnectionTestState)other;
                if(!Intrinsics.areEqual(this.connectionTestEnvironments, that.connectionTestEnvironments)) {
                    equal = false;
                } else {
                    if(!Intrinsics.areEqual(this.triggerName, that.triggerName)) {
                        equal = false;
                    } else {
                        if(this.skipReason != that.skipReason) {
                            equal = false;
                        } else {
                            if(this.accessTypePre != that.accessTypePre) {
                                equal = false;
                            } else {
                                if(this.accessTypePost != that.accessTypePost) {
                                    equal = false;
                                } else {
                                    if(this.wifiConnected != that.wifiConnected) {
                                        equal = false;
                                    } else {
                                        if(this.mobileConnected != that.mobileConnected) {
                                            equal = false;
                                        } else {
                                            if(this.roaming != that.roaming) {
                                                equal = false;
                                            } else {
                                                if(this.dozeModeActive != that.dozeModeActive) {
                                                    equal = false;
                                                } else {
                                                    if(this.lightIdleModeActive != that.lightIdleModeActive) {
                                                        equal = false;
                                                    } else {
                                                        if(this.isDisplayActive != that.isDisplayActive) {
                                                            equal = false;
                                                        } else {
                                                            if(this.serviceState != that.serviceState) {
                                                                equal = false;
                                                            } else {
                                                                if(this.taskInitTs != that.taskInitTs) {
                                                                    equal = false;
                                                                } else {
                                                                    if(!Intrinsics.areEqual(this.previousExecutionTs, that.previousExecutionTs)) {
                                                                        equal = false;
                                                                    } else {
                                                                        if(this.previousSkipReason != that.previousSkipReason) {
                                                                            equal = false;
                                                                        } else {
                                                                            equal = true;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return equal;
    }

    /**
     * Returns the live map, not a copy; storeRecord writes into it directly.
     */
    public final TreeMap<Long, JsonBuilder> getConnectionTestEnvironments() {
        return this.connectionTestEnvironments;
    }

    public final boolean isDozeModeActive() {
        return this.dozeModeActive;
    }

    public final boolean isLightIdleModeActive() {
        return this.lightIdleModeActive;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the multiplier 31; a null trigger name, previous
        // execution time or previous skip reason contributes 0.
        int result = this.connectionTestEnvironments.hashCode() * 31;
        String triggerName2 = this.triggerName;
        result = ((((((((((((result + (triggerName2 == null ? 0 : triggerName2.hashCode())) * 31
                + this.skipReason.hashCode()) * 31 + this.accessTypePre.hashCode()) * 31
                + this.accessTypePost.hashCode()) * 31 + Boolean.hashCode(this.wifiConnected)) * 31
                + Boolean.hashCode(this.mobileConnected)) * 31 + Boolean.hashCode(this.roaming)) * 31
                + Boolean.hashCode(this.dozeModeActive)) * 31 + Boolean.hashCode(this.lightIdleModeActive)) * 31
                + Boolean.hashCode(this.isDisplayActive)) * 31 + this.serviceState) * 31
                + Long.hashCode(this.taskInitTs)) * 31;
        Long previousExecutionTs2 = this.previousExecutionTs;
        result = (result + (previousExecutionTs2 == null ? 0 : previousExecutionTs2.hashCode())) * 31;
        SkipReason previousSkipReason2 = this.previousSkipReason;
        return result + (previousSkipReason2 != null ? previousSkipReason2.hashCode() : 0);
    }

    public final boolean isMobileConnected() {
        return this.mobileConnected;
    }

    public final Long getPreviousExecutionTs() {
        return this.previousExecutionTs;
    }

    public final SkipReason getPreviousSkipReason() {
        return this.previousSkipReason;
    }

    /**
     * A missing result raises Kotlin's uninitialized-property exception rather than returning
     * null.
     */
    public final TestOutcome getResult() {
        TestOutcome current = this.result;
        if(current != null) {
            return current;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("result");
        }

        return null;
    }

    public final SkipReason getSkipReason() {
        return this.skipReason;
    }

    public final long getTaskInitTs() {
        return this.taskInitTs;
    }

    public final String getTriggerName() {
        return this.triggerName;
    }

    public final boolean isWifiConnected() {
        return this.wifiConnected;
    }

    public final boolean isDisplayActive() {
        return this.isDisplayActive;
    }

    public final void setDisplayActive(boolean isDisplayActive) {
        this.isDisplayActive = isDisplayActive;
    }

    public final void setDozeModeActive(boolean dozeModeActive) {
        this.dozeModeActive = dozeModeActive;
    }

    public final void setLightIdleModeActive(boolean lightIdleModeActive) {
        this.lightIdleModeActive = lightIdleModeActive;
    }

    @Override
    public String toString() {
        // Leaves out result, so it works before any result is set.
        return "ConnectionTestState(connectionTestEnvironments=" + this.connectionTestEnvironments + ", triggerName=" + this.triggerName + ", skipReason=" + this.skipReason + ", accessTypePre=" + this.accessTypePre + ", accessTypePost=" + this.accessTypePost + ", wifiConnected=" + this.wifiConnected + ", mobileConnected=" + this.mobileConnected + ", roaming=" + this.roaming + ", dozeModeActive=" + this.dozeModeActive + ", lightIdleModeActive=" + this.lightIdleModeActive + ", isDisplayActive=" + this.isDisplayActive + ", serviceState=" + this.serviceState + ", taskInitTs=" + this.taskInitTs + ", previousExecutionTs=" + this.previousExecutionTs + ", previousSkipReason=" + this.previousSkipReason + ")";
    }

    public final void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }

    public final void setPreviousExecutionTs(Long previousExecutionTs) {
        this.previousExecutionTs = previousExecutionTs;
    }

    public final void setPreviousSkipReason(SkipReason previousSkipReason) {
        this.previousSkipReason = previousSkipReason;
    }

    public final void setResult(TestOutcome result) {
        Intrinsics.checkNotNullParameter(result, "<set-?>");
        this.result = result;
    }

    public final void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public final void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    // Uses the default value for each argument whose bit is set in mask.
    public ConnectionTestState(TreeMap<Long, JsonBuilder> connectionTestEnvironments, String triggerName, SkipReason skipReason, ConnectionType accessTypePre, ConnectionType accessTypePost, boolean wifiConnected, boolean mobileConnected, boolean roaming, boolean dozeModeActive, boolean lightIdleModeActive, boolean isDisplayActive, int serviceState, long taskInitTs, Long previousExecutionTs, SkipReason previousSkipReason, int mask, DefaultConstructorMarker marker) {
        // Each bit matches one parameter in order, from 1 for the map up to 16384 for
        // previousSkipReason; mask 6, for example, replaces only the trigger name with null and
        // the skip reason with NONE.
        this((mask & 1) != 0? new TreeMap<Long, JsonBuilder>(): connectionTestEnvironments, (mask & 2) != 0? null: triggerName, (mask & 4) != 0? SkipReason.NONE: skipReason, (mask & 8) != 0? ConnectionType.UNKNOWN: accessTypePre, (mask & 16) != 0? ConnectionType.UNKNOWN: accessTypePost, (mask & 32) != 0? false: wifiConnected, (mask & 64) != 0? false: mobileConnected, (mask & 128) != 0? false: roaming, (mask & 256) != 0? false: dozeModeActive, (mask & 512) != 0? false: lightIdleModeActive, (mask & 1024) != 0? false: isDisplayActive, (mask & 2048) != 0? 0: serviceState, (mask & 4096) != 0? 0L: taskInitTs, (mask & 8192) != 0? null: previousExecutionTs, (mask & 16384) != 0? null: previousSkipReason);
    }

    public static final class AccessTypeResolver {
        public static final ConnectionType resolveAccessType(ConnectionTestState.AccessTypeResolver resolver, boolean wifiConnected, boolean mobileConnected, int serviceState) {
            return resolver.mapAccessType(wifiConnected, mobileConnected, serviceState);
        }

        /**
         * Service state 1 comes first and gives OUT_OF_SERVICE even when WiFi is up; after that
         * mobile wins over WiFi. With state 0: WiFi and mobile both true give MOBILE, WiFi alone
         * gives WIFI, and neither gives UNKNOWN.
         */
        private final ConnectionType mapAccessType(boolean wifiConnected, boolean mobileConnected, int serviceState) {
            ConnectionType type;
            if(serviceState == 1) {
                type = ConnectionType.OUT_OF_SERVICE;
            } else if(mobileConnected) {
                type = ConnectionType.MOBILE;
            } else if(wifiConnected) {
                type = ConnectionType.WIFI;
            } else {
                type = ConnectionType.UNKNOWN;
            }

            return type;
        }

        private AccessTypeResolver() {
        }

        public AccessTypeResolver(DefaultConstructorMarker marker) {
            this();
        }
    }
}
