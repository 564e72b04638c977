package com.tm.usage;

import model.SimType;
import model.SubscriberInfo;

/**
 * A container for the usage of a subscription
 */
public class SubscriptionUsage {
	/**
	 * simSlot stays -1 until UsageLoader sets it to 0 or a slot index.
	 */
	SubscriberInfo subscription;
	boolean historyOnly;
	SimType simType=SimType.SINGLE_SIM;
	int simSlot=-1;
	int billingDay;
	int dataLimit;
	long usedBytes;
	long cycleEndMillis;
}
