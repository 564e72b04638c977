/*
 * Interface that reports mobile and Wi-Fi received and sent byte counts and a reset Date.
 */
package platform.services;

import java.util.Date;

public interface TrafficCountersProxy {

    long getMobileRxBytes();

    long getMobileTxBytes();

    Date getResetDate();

    long getWifiRxBytes();

    long getWifiTxBytes();
}
