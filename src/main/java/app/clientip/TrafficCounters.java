/*
 * Accumulates received and transmitted byte totals separately for mobile and wifi. The value -1
 * marks a counter that nothing has been added to. The add methods replace -1 with the first
 * non-negative value and sum after that. The getters report unset counters as 0, and the totals
 * add wifi and mobile together. readNetDev calls reset before filling the counters.
 */
package app.clientip;

public class TrafficCounters {
    /**
     * Public and writable directly. -1 means no data yet.
     */
    public long mobileTx;
    public long mobileRx;

    public long wifiTx;
    public long wifiRx;

    public TrafficCounters() {
        super();
        this.reset();
    }
    public void addMobile(long rx, long tx) {
        // Negative inputs are ignored: addMobile(-1, 500) changes only the transmit count.
        if( rx >= 0 ) {
            if(this.mobileRx >= 0) {
                // For example, after reset, addMobile(100, 50) gives 100 and 50, and a following
                // addMobile(20, 5) gives 120 and 55.
                this.mobileRx += rx;
            }
            else {
                this.mobileRx = rx;
            }
        }
        if( tx >= 0 ) {
            if(this.mobileTx >= 0) {
                this.mobileTx += tx;
            }
            else {
                this.mobileTx = tx;
            }
        }
    }

    public void addWifi(long rx, long tx) {
        if( rx >= 0 ) {
            if(this.wifiRx >= 0) {
                this.wifiRx += rx;
            }
            else {
                this.wifiRx = rx;
            }
        }
        if( tx >= 0 ) {
            if(this.wifiTx >= 0) {
                this.wifiTx += tx;
            }
            else {
                this.wifiTx = tx;
            }
        }
    }

    public long getMobileRx() {
        // Unset (-1) is reported as 0.
        return this.mobileRx >= 0 ? this.mobileRx : 0;
    }

    public long getMobileTx() {
        return this.mobileTx >= 0 ? this.mobileTx : 0;
    }

    public long getTotalRx() {
        // For example, wifiRx -1 and mobileRx 300 give 0 + 300 = 300.
        return this.getWifiRx() + this.getMobileRx();
    }

    public long getTotalTx() {
        return this.getWifiTx() + this.getMobileTx();
    }

    public long getWifiRx() {
        return this.wifiRx >= 0 ? this.wifiRx : 0;
    }

    public long getWifiTx() {
        return this.wifiTx >= 0 ? this.wifiTx : 0;
    }

    public void reset() {
        // -1 separates "never added" from a real zero count.
        this.wifiRx = -1;
        this.wifiTx = -1;
        this.mobileRx = -1;
        this.mobileTx = -1;
    }
}
