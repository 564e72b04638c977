/*
 * Common base for LatencyTestResultData and LatencyTestError. It holds the start timestamp and the
 * endpoint of a single test outcome, and exposes the endpoint through a getter.
 */
package app.latency;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LatencyTestResult implements Serializable {
    private final Long startTimestamp;
    private final LatencyTestEndpoint testEndpoint;

    public LatencyTestResult(Long startTimestamp, LatencyTestEndpoint testEndpoint, DefaultConstructorMarker defaultConstructorMarker) {
        // Subclasses reach the private constructor through this one by passing null. The marker is
        // never read.
        this(startTimestamp, testEndpoint);
    }

    private LatencyTestResult(Long startTimestamp, LatencyTestEndpoint testEndpoint) {
        this.startTimestamp = startTimestamp;
        this.testEndpoint = testEndpoint;
    }

    public final LatencyTestEndpoint getTestEndpoint() {
        return this.testEndpoint;
    }
}
