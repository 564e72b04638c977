/*
 * Holds the settings for a latency test run as an immutable, serializable value: the randomizer
 * that orders tests, the endpoint and payload-size lists, speed, timeouts, failure limit,
 * iteration and thread counts, total test count and the minimum delay between tests. The main
 * constructor rejects null only for the randomizer and the two lists, and stores every argument
 * unchanged. The second constructor takes a bit mask that swaps chosen arguments for defaults and
 * then delegates. equals and hashCode cover all eleven fields, so configurations with equal values
 * and equal lists are interchangeable, which LatencyTestResults relies on for its own equality.
 */
package app.latency;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LatencyTestConfiguration implements Serializable {
    private final RandomizerType randomizerType;
    /**
     * Untyped list held by reference. Comparison uses the list's own equals, so two lists with the
     * same elements in a different order make configurations unequal.
     */
    private final List endpoints;
    private final long avgSpeedKbps;
    private final long singleTestTimeoutMsec;
    private final long sequenceTimeoutMsec;
    private final int maxFailureCount;
    private final int iterationCount;
    private final int threadCount;
    private final List payloadSizes;
    /**
     * Stored as given. Only the mask constructor derives it, as payload count × iteration count ×
     * endpoint count, so a value passed to the main constructor need not agree with the lists.
     */
    private final int totalTestCount;
    private final long interTestDelayMinMsec;

    /**
     * No range checks are made: zero or negative counts, speeds and timeouts are stored as passed.
     */
    public LatencyTestConfiguration(RandomizerType randomizerType, List endpoints, long avgSpeedKbps, long singleTestTimeoutMsec, long sequenceTimeoutMsec, int maxFailureCount, int iterationCount, int threadCount, List payloadSizes, int totalTestCount, long interTestDelayMinMsec) {
        Intrinsics.checkNotNullParameter(randomizerType, "randomizerType");
        Intrinsics.checkNotNullParameter(endpoints, "endpoints");
        Intrinsics.checkNotNullParameter(payloadSizes, "payloadSizes");
        this.randomizerType = randomizerType;
        this.endpoints = endpoints;
        this.avgSpeedKbps = avgSpeedKbps;
        this.singleTestTimeoutMsec = singleTestTimeoutMsec;
        this.sequenceTimeoutMsec = sequenceTimeoutMsec;
        this.maxFailureCount = maxFailureCount;
        this.iterationCount = iterationCount;
        this.threadCount = threadCount;
        this.payloadSizes = payloadSizes;
        this.totalTestCount = totalTestCount;
        this.interTestDelayMinMsec = interTestDelayMinMsec;
    }

    public final long getAvgSpeedKbps() {
        return this.avgSpeedKbps;
    }

    public final List getEndpoints() {
        return this.endpoints;
    }

    public final long getInterTestDelayMinMsec() {
        return this.interTestDelayMinMsec;
    }

    public final int getIterationCount() {
        return this.iterationCount;
    }

    public final int getMaxFailureCount() {
        return this.maxFailureCount;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatencyTestConfiguration)) {
            return false;
        }
        LatencyTestConfiguration latencyTestConfiguration = (LatencyTestConfiguration) obj;
        // Enums are compared by identity and lists through areEqual, which tolerates null before
        // calling equals.
        return this.randomizerType == latencyTestConfiguration.randomizerType &&
                Intrinsics.areEqual(this.endpoints, latencyTestConfiguration.endpoints) &&
                this.avgSpeedKbps == latencyTestConfiguration.avgSpeedKbps &&
                this.singleTestTimeoutMsec == latencyTestConfiguration.singleTestTimeoutMsec &&
                this.sequenceTimeoutMsec == latencyTestConfiguration.sequenceTimeoutMsec &&
                this.maxFailureCount == latencyTestConfiguration.maxFailureCount &&
                this.iterationCount == latencyTestConfiguration.iterationCount &&
                this.threadCount == latencyTestConfiguration.threadCount &&
                Intrinsics.areEqual(this.payloadSizes, latencyTestConfiguration.payloadSizes) &&
                this.totalTestCount == latencyTestConfiguration.totalTestCount &&
                this.interTestDelayMinMsec == latencyTestConfiguration.interTestDelayMinMsec;
    }

    public final List getPayloadSizes() {
        return this.payloadSizes;
    }

    public final RandomizerType getRandomizerType() {
        return this.randomizerType;
    }

    public final long getSequenceTimeoutMsec() {
        return this.sequenceTimeoutMsec;
    }

    public final long getSingleTestTimeoutMsec() {
        return this.singleTestTimeoutMsec;
    }


    public int hashCode() {
        // Folds the same fields that equals compares, in declaration order with multiplier 31, so
        // equal configurations hash alike. Long fields go through Long.hashCode, and int overflow
        // wraps silently.
        return (((((((((((((((((((this.randomizerType.hashCode() * 31) + this.endpoints.hashCode()) * 31) + Long.hashCode(this.avgSpeedKbps)) * 31) +
                Long.hashCode(this.singleTestTimeoutMsec)) * 31) + Long.hashCode(this.sequenceTimeoutMsec)) * 31) + this.maxFailureCount) * 31) + this.iterationCount) *
                31) + this.threadCount) * 31) + this.payloadSizes.hashCode()) * 31) + this.totalTestCount) * 31) +
                Long.hashCode(this.interTestDelayMinMsec);
    }

    public final int getThreadCount() {
        return this.threadCount;
    }

    public String toString() {
        RandomizerType randomizerType = this.randomizerType;
        Object endpoints = this.endpoints;
        long avgSpeedKbps = this.avgSpeedKbps;
        long singleTestTimeoutMsec = this.singleTestTimeoutMsec;
        long sequenceTimeoutMsec = this.sequenceTimeoutMsec;
        int maxFailureCount = this.maxFailureCount;
        int iterationCount = this.iterationCount;
        int threadCount = this.threadCount;
        Object payloadSizes = this.payloadSizes;
        int totalTestCount = this.totalTestCount;
        long interTestDelayMinMsec = this.interTestDelayMinMsec;
        // The lists print through their own toString, so endpoint and payload entries appear in
        // full.
        return "LatencyTestConfiguration(randomizerType=" + randomizerType + ", endpoints=" + endpoints + ", avgSpeedKbps=" + avgSpeedKbps + ", singleTestTimeoutMsec=" + singleTestTimeoutMsec + ", sequenceTimeoutMsec=" + sequenceTimeoutMsec + ", maxFailureCount=" + maxFailureCount + ", iterationCount=" + iterationCount + ", threadCount=" + threadCount + ", payloadSizes=" + payloadSizes + ", totalTestCount=" + totalTestCount + ", interTestDelayMinMsec=" + interTestDelayMinMsec + ")";
    }


    /**
     * Each set mask bit replaces one argument with its default: bit 1 for the first parameter,
     * doubling up to bit 1024 for the eleventh. The final marker parameter is never read.
     */
    public LatencyTestConfiguration(RandomizerType randomizerType, List endpoints, long avgSpeedKbps, long singleTestTimeoutMsec, long sequenceTimeoutMsec, int maxFailureCount, int iterationCount, int threadCount, List payloadSizes, int totalTestCount, long interTestDelayMinMsec, int defaultConstructorMarker, DefaultConstructorMarker defaultConstructorMarker1) {

        // The total re-derives the same defaults used for the earlier arguments, so it matches
        // what they resolve to. With bits 2, 64, 256 and 512 set, it is 6 payloads × 5 iterations
        // × 0 endpoints = 0. With bit 2 clear and two endpoints passed, it is 6 × 5 × 2 = 60.
        this(
                (defaultConstructorMarker & 1) != 0 ? RandomizerType.ROUND_ROBIN : randomizerType,
                (defaultConstructorMarker & 2) != 0 ? CollectionsKt.emptyList() : endpoints,
                (defaultConstructorMarker & 4) != 0 ? 100L : avgSpeedKbps,
                (defaultConstructorMarker & 8) != 0 ? 1000L : singleTestTimeoutMsec,
                (defaultConstructorMarker & 16) != 0 ? 30000L : sequenceTimeoutMsec,
                (defaultConstructorMarker & 32) != 0 ? 3 : maxFailureCount,
                (defaultConstructorMarker & 64) != 0 ? 5 : iterationCount,
                (defaultConstructorMarker & 128) != 0 ? 1 : threadCount,
                (defaultConstructorMarker & 256) != 0 ? CollectionsKt.listOf(PayloadSize.P64, PayloadSize.P128, PayloadSize.P256, PayloadSize.P512, PayloadSize.P1024, PayloadSize.P1440) : payloadSizes,
                (defaultConstructorMarker & 512) != 0 ? ((defaultConstructorMarker & 256) != 0 ? CollectionsKt.listOf(PayloadSize.P64, PayloadSize.P128, PayloadSize.P256, PayloadSize.P512, PayloadSize.P1024, PayloadSize.P1440) : payloadSizes).size() * ((defaultConstructorMarker & 64) != 0 ? 5 : iterationCount) * ((defaultConstructorMarker & 2) != 0 ? CollectionsKt.emptyList() : endpoints).size() : totalTestCount,
                (defaultConstructorMarker & 1024) != 0 ? 10L : interTestDelayMinMsec);
    }
}
