/*
 * Immutable snapshot of the skip reason and the Wi-Fi and mobile connectivity that
 * WorkQueue.populate reads; equality, hashing and toString cover all three fields.
 */
package ixnebex.work;

import app.connectivity.SkipReason;

public final class WorkQueueInputs {
    private final SkipReason skipReason;
    private final boolean wifiConnected;
    /**
     * Used only in equality, hashing and toString; no getter exposes it.
     */
    private final boolean mobileConnected;

    public WorkQueueInputs(SkipReason skipReason, boolean wifiConnected, boolean mobileConnected) {
        this.skipReason = skipReason;
        this.wifiConnected = wifiConnected;
        this.mobileConnected = mobileConnected;
    }

    public final SkipReason getSkipReason() {
        return skipReason;
    }

    public final boolean isWifiConnected() {
        return wifiConnected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WorkQueueInputs)) {
            return false;
        }
        WorkQueueInputs that = (WorkQueueInputs) other;
        if (skipReason != that.skipReason) {
            return false;
        }
        if (wifiConnected != that.wifiConnected) {
            return false;
        }
        if (mobileConnected != that.mobileConnected) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Calls skipReason.hashCode directly, so a null skip reason throws here while equals
        // accepts it.
        return (((skipReason.hashCode() * 31) + Boolean.hashCode(wifiConnected)) * 31) + Boolean.hashCode(mobileConnected);
    }

    @Override
    public String toString() {
        return "WorkQueueInputs(skipReason=" + skipReason + ", isWifiConnected=" + wifiConnected + ", isMobileConnected=" + mobileConnected + ")";
    }
}
