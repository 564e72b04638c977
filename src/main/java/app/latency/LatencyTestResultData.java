/*
 * Records one successful latency measurement. It stores the test and iteration indices, the
 * endpoint, the measured response time, the payload size, wall-clock and nanosecond start and stop
 * values, and the delay before the test. Every timing field is a primitive long, so all values are
 * present, unlike in LatencyTestError. The start timestamp is boxed and passed with the endpoint
 * to LatencyTestResult. equals, hashCode and toString are built from this class's own fields.
 */
package app.latency;

import kotlin.jvm.internal.Intrinsics;

public final class LatencyTestResultData extends LatencyTestResult {
    private final int testIndex;
    private final int iterationIndex;
    private final LatencyTestEndpoint testEndpoint;
    /**
     * Stored as given. The constructor does not derive it from the start and stop values, so it
     * can differ from stopTimestamp − startTimestamp.
     */
    private final long responseTimeMsec;
    private final PayloadSize payloadSize;
    private final long startTimestamp;
    private final long stopTimestamp;
    private final long startNanos;
    private final long stopNanos;
    private final long intertestDelayMsec;

    public LatencyTestResultData(int testIndex, int iterationIndex, LatencyTestEndpoint testEndpoint, long responseTimeMsec, PayloadSize payloadSize, long startTimestamp, long stopTimestamp, long startNanos, long stopNanos, long intertestDelayMsec) {
        // The long start timestamp is autoboxed to the superclass's Long. The endpoint is passed
        // before its null check because super must come first.
        super(startTimestamp, testEndpoint, null);
        Intrinsics.checkNotNullParameter(testEndpoint, "testEndpoint");
        Intrinsics.checkNotNullParameter(payloadSize, "payloadSize");
        this.testIndex = testIndex;
        this.iterationIndex = iterationIndex;
        this.testEndpoint = testEndpoint;
        this.responseTimeMsec = responseTimeMsec;
        this.payloadSize = payloadSize;
        this.startTimestamp = startTimestamp;
        this.stopTimestamp = stopTimestamp;
        this.startNanos = startNanos;
        this.stopNanos = stopNanos;
        this.intertestDelayMsec = intertestDelayMsec;
    }

    public final long getIntertestDelayMsec() {
        return this.intertestDelayMsec;
    }

    public final int getIterationIndex() {
        return this.iterationIndex;
    }

    public final PayloadSize getPayloadSize() {
        return this.payloadSize;
    }

    public final long getResponseTimeMsec() {
        return this.responseTimeMsec;
    }

    public final long getStartNanos() {
        return this.startNanos;
    }

    public final long getStartTimestamp() {
        return this.startTimestamp;
    }

    public final long getStopNanos() {
        return this.stopNanos;
    }

    public final long getStopTimestamp() {
        return this.stopTimestamp;
    }

    public final int getTestIndex() {
        return this.testIndex;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A LatencyTestResultData never equals a LatencyTestError, even when the shared fields
        // match.
        if (!(obj instanceof LatencyTestResultData)) {
            return false;
        }
        LatencyTestResultData latencyTestResultData = (LatencyTestResultData) obj;
        return this.testIndex == latencyTestResultData.testIndex &&
                this.iterationIndex == latencyTestResultData.iterationIndex &&
                Intrinsics.areEqual(this.testEndpoint, latencyTestResultData.testEndpoint) &&
                this.responseTimeMsec == latencyTestResultData.responseTimeMsec &&
                this.payloadSize == latencyTestResultData.payloadSize &&
                this.startTimestamp == latencyTestResultData.startTimestamp &&
                this.stopTimestamp == latencyTestResultData.stopTimestamp &&
                this.startNanos == latencyTestResultData.startNanos &&
                this.stopNanos == latencyTestResultData.stopNanos &&
                this.intertestDelayMsec == latencyTestResultData.intertestDelayMsec;
    }


    public int hashCode() {
        // Reads the stop timestamp through its final getter, which returns the field, so the
        // result matches a direct field read. The fields and their order match equals.
        return (((((((((((((((((this.testIndex * 31) + this.iterationIndex) * 31) + this.testEndpoint.hashCode()) * 31) + Long.hashCode(this.responseTimeMsec)) * 31) + this.payloadSize.hashCode()) * 31) +
                Long.hashCode(this.startTimestamp)) * 31) + Long.hashCode(getStopTimestamp())) * 31) + Long.hashCode(this.startNanos)) * 31) + Long.hashCode(this.stopNanos)) * 31) +
                Long.hashCode(this.intertestDelayMsec);
    }

    public String toString() {
        int testIndex = this.testIndex;
        int iterationIndex = this.iterationIndex;
        LatencyTestEndpoint latencyTestEndpoint = this.testEndpoint;
        long responseTimeMsec = this.responseTimeMsec;
        PayloadSize payloadSize = this.payloadSize;
        long startTimestamp = this.startTimestamp;
        long stopTimestamp = this.stopTimestamp;
        long startNanos = this.startNanos;
        long stopNanos = this.stopNanos;
        long intertestDelayMsec = this.intertestDelayMsec;
        return "LatencyTestResultData(testIndex=" + testIndex + ", iterationIndex=" + iterationIndex + ", testEndpoint=" + latencyTestEndpoint + ", responseTimeMsec=" + responseTimeMsec + ", payloadSize=" + payloadSize + ", startTimestamp=" + startTimestamp + ", stopTimestamp=" + stopTimestamp +
                ", startNanos=" + startNanos + ", stopNanos=" + stopNanos + ", intertestDelayMsec=" + intertestDelayMsec + ")";
    }
}
