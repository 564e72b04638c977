package com.tm.usage;

import model.SimType;
import model.SubscriberInfo;

/**
 * A container for data limit updates
 */
public class UsageUpdate {
	/**
	 * limit is -1 whenever no limit applies: for cached data or non-mobile usage.
	 */
	SubscriberInfo subscription;
	SimType simType = SimType.SINGLE_SIM;
	int simSlot = -1;
	int billingDay;
	long usage;
	long limit;
}
