/*
 * Bundles the results of a latency test run with the configuration that produced it. The step list
 * must be non-null, while the configuration may be null. equals and hashCode accept a null
 * configuration as an ordinary value.
 */
package app.latency;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LatencyTestResults implements Serializable {
    /**
     * Held by reference rather than copied, and getSteps returns that same list.
     */
    private final List steps;
    private final LatencyTestConfiguration configuration;

    public LatencyTestResults(List steps, LatencyTestConfiguration latencyTestConfiguration) {
        Intrinsics.checkNotNullParameter(steps, "steps");
        this.steps = steps;
        this.configuration = latencyTestConfiguration;
    }

    public final List getSteps() {
        return this.steps;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatencyTestResults)) {
            return false;
        }
        LatencyTestResults latencyTestResults = (LatencyTestResults) obj;
        return Intrinsics.areEqual(this.steps, latencyTestResults.steps) &&
                Intrinsics.areEqual(this.configuration, latencyTestResults.configuration);
    }

    public int hashCode() {
        int hash = this.steps.hashCode() * 31;
        LatencyTestConfiguration latencyTestConfiguration = this.configuration;
        // A null configuration adds 0, so with no configuration the hash is steps.hashCode() × 31.
        return hash + (latencyTestConfiguration == null ? 0 : latencyTestConfiguration.hashCode());
    }

    public String toString() {
        return "LatencyTestResults(steps=" + this.steps + ", configuration=" + this.configuration + ")";
    }
}
