/*
 * Records a latency test attempt that failed. It stores the test and iteration indices, the
 * endpoint and payload size, and optional wall-clock and nanosecond start and stop values. It also
 * stores the preceding delay, an optional message and a categorised ErrorType. The constructor
 * passes the start timestamp and endpoint up to LatencyTestResult and keeps its own copies of
 * both, which the getters here read. Timing values, the delay and the message are nullable, and
 * equals and hashCode handle null explicitly. The mask constructor can null out any of those
 * optional arguments.
 */
package app.latency;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LatencyTestError extends LatencyTestResult {
    private final int testIndex;
    private final int iterationIndex;
    private final LatencyTestEndpoint testEndpoint;
    private final PayloadSize payloadSize;
    /**
     * A boxed Long that may be null, unlike the primitive long in LatencyTestResultData.
     */
    private final Long startTimestamp;
    private final Long stopTimestamp;
    /**
     * Kept apart from the timestamps. Nothing here relates the nanosecond pair to the timestamp
     * pair.
     */
    private final Long startNanos;
    private final Long stopNanos;
    private final Long intertestDelayMsec;
    private final String errorMessage;
    private final ErrorType errorType;

    public LatencyTestError(int testIndex, int iterationIndex, LatencyTestEndpoint latencyTestEndpoint, PayloadSize payloadSize, Long startTimestamp, Long stopTimestamp, Long startNanos, Long stopNanos, Long intertestDelayMsec, String errorMessage, ErrorType errorType) {
        // super must run first, so the endpoint reaches the superclass before the null check
        // below. A null endpoint still makes that check throw, and the object is never returned.
        super(startTimestamp, latencyTestEndpoint, null);
        Intrinsics.checkNotNullParameter(latencyTestEndpoint, "testEndpoint");
        Intrinsics.checkNotNullParameter(payloadSize, "payloadSize");
        Intrinsics.checkNotNullParameter(errorType, "errorType");
        this.testIndex = testIndex;
        this.iterationIndex = iterationIndex;
        this.testEndpoint = latencyTestEndpoint;
        this.payloadSize = payloadSize;
        this.startTimestamp = startTimestamp;
        this.stopTimestamp = stopTimestamp;
        this.startNanos = startNanos;
        this.stopNanos = stopNanos;
        this.intertestDelayMsec = intertestDelayMsec;
        this.errorMessage = errorMessage;
        this.errorType = errorType;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final ErrorType getErrorType() {
        return this.errorType;
    }

    public final Long getIntertestDelayMsec() {
        return this.intertestDelayMsec;
    }

    public final int getIterationIndex() {
        return this.iterationIndex;
    }

    public final PayloadSize getPayloadSize() {
        return this.payloadSize;
    }

    public final Long getStartNanos() {
        return this.startNanos;
    }

    public final Long getStartTimestamp() {
        return this.startTimestamp;
    }

    public final Long getStopNanos() {
        return this.stopNanos;
    }

    public final Long getStopTimestamp() {
        return this.stopTimestamp;
    }

    public final int getTestIndex() {
        return this.testIndex;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatencyTestError)) {
            return false;
        }
        LatencyTestError latencyTestResultError = (LatencyTestError) obj;
        // Compares only this class's fields. The superclass holds the same start timestamp and
        // endpoint references passed to the constructor, so comparing them would add nothing.
        return this.testIndex == latencyTestResultError.testIndex &&
                this.iterationIndex == latencyTestResultError.iterationIndex &&
                Intrinsics.areEqual(this.testEndpoint, latencyTestResultError.testEndpoint) &&
                this.payloadSize == latencyTestResultError.payloadSize &&
                Intrinsics.areEqual(this.startTimestamp, latencyTestResultError.startTimestamp) &&
                Intrinsics.areEqual(this.stopTimestamp, latencyTestResultError.stopTimestamp) &&
                Intrinsics.areEqual(this.startNanos, latencyTestResultError.startNanos) &&
                Intrinsics.areEqual(this.stopNanos, latencyTestResultError.stopNanos) &&
                Intrinsics.areEqual(this.intertestDelayMsec, latencyTestResultError.intertestDelayMsec) &&
                Intrinsics.areEqual(this.errorMessage, latencyTestResultError.errorMessage) &&
                this.errorType == latencyTestResultError.errorType;
    }

    public int hashCode() {
        // Each nullable term adds 0 when null. Long.valueOf(0).hashCode() is also 0, so a null
        // start timestamp and a zero start timestamp hash alike. equals still tells them apart
        // through areEqual.
        int hash = ((((((this.testIndex * 31) + this.iterationIndex) * 31) + this.testEndpoint.hashCode()) * 31) + this.payloadSize.hashCode()) * 31;
        Long startTimestamp = this.startTimestamp;
        int hash1 = (hash + (startTimestamp == null ? 0 : startTimestamp.hashCode())) * 31;
        Long stopTimestamp = this.stopTimestamp;
        int hash2 = (hash1 + (stopTimestamp == null ? 0 : stopTimestamp.hashCode())) * 31;
        Long startNanos = this.startNanos;
        int hash3 = (hash2 + (startNanos == null ? 0 : startNanos.hashCode())) * 31;
        Long stopNanos = this.stopNanos;
        int hash4 = (hash3 + (stopNanos == null ? 0 : stopNanos.hashCode())) * 31;
        Long intertestDelayMsec = this.intertestDelayMsec;
        int hash5 = (hash4 + (intertestDelayMsec == null ? 0 : intertestDelayMsec.hashCode())) * 31;
        String errorMessage = this.errorMessage;
        return ((hash5 + (errorMessage != null ? errorMessage.hashCode() : 0)) * 31) + this.errorType.hashCode();
    }

    public String toString() {
        int testIndex = this.testIndex;
        int iterationIndex = this.iterationIndex;
        Object testEndpoint = this.testEndpoint;
        Object payloadSize = this.payloadSize;
        Long startTimestamp = this.startTimestamp;
        Long stopTimestamp = this.stopTimestamp;
        Long startNanos = this.startNanos;
        Long stopNanos = this.stopNanos;
        Long intertestDelayMsec = this.intertestDelayMsec;
        String errorMessage = this.errorMessage;
        return "LatencyTestResultError(testIndex=" + testIndex + ", iterationIndex=" + iterationIndex + ", testEndpoint=" + testEndpoint + ", payloadSize=" + payloadSize + ", startTimestamp=" + startTimestamp + ", stopTimestamp=" + stopTimestamp + ", startNanos=" + startNanos + ", stopNanos=" + stopNanos + ", intertestDelayMsec=" + intertestDelayMsec + ", errorMessage=" + errorMessage + ", errorType=" + this.errorType + ")";
    }


    /**
     * Mask bits 16 through 512 set the start and stop timestamps, the start and stop nanos, the
     * delay and the message to null. Indices, endpoint, payload size and error type have no
     * default, so other bits change nothing.
     */
    public LatencyTestError(int testIndex, int iterationIndex, LatencyTestEndpoint latencyTestEndpoint, PayloadSize payloadSize, Long startTimestamp, Long stopTimestamp, Long startNanos, Long stopNanos, Long intertestDelayMsec, String errorMessage, ErrorType errorType, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(testIndex, iterationIndex, latencyTestEndpoint, payloadSize, (mask & 16) != 0 ? null : startTimestamp, (mask & 32) != 0 ? null : stopTimestamp, (mask & 64) != 0 ? null : startNanos, (mask & 128) != 0 ? null : stopNanos, (mask & 256) != 0 ? null : intertestDelayMsec, (mask & 512) != 0 ? null : errorMessage, errorType);
    }

    /**
     * Each constant carries a fixed numeric code from 1 to 6, one more than its ordinal in the
     * current order. Reordering constants keeps the codes but shifts the ordinals.
     */
    public enum ErrorType {
        GENERAL_ERROR(1),
        UNKNOWN_HOST(2),
        TIMEOUT(3),
        IO_ERROR(4),
        SOCKET_EXCEPTION(5),
        PROTOCOL_EXCEPTION(6),
        ;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(ErrorType.values());
        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

}
