package model;

import com.lanberio.util.SimSubscriptionInfo;

import app.usage4.UsageProvider;

/**
 * One entry the usage screens can show: a SIM subscription (mobile usage), Wi-Fi, or both together.
 */
public final class SubscriberInfo {
    /**
     * Id of the Wi-Fi entry; SIM entries carry their subscription id (-1 for the placeholder SIM).
     */
    public static final int WIFI_ID = -2;

    /**
     * Id of the entry of mobile and Wi-Fi together.
     */
    public static final int ALL_ID = -3;

    private final int id;
    private final String name;
    private final UsageProvider.NetworkType networkType;
    private final SimSubscriptionInfo sim;

    public SubscriberInfo(int id, String name, UsageProvider.NetworkType networkType, SimSubscriptionInfo sim) {
        this.id = id;
        this.name = name;
        this.networkType = networkType;
        this.sim = sim;
    }

    public static SubscriberInfo of(SimSubscriptionInfo sim) {
        return new SubscriberInfo(sim.getSubscriptionId(), sim.getDisplayName(), UsageProvider.NetworkType.MOBILE, sim);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UsageProvider.NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * The SIM behind a mobile entry, null for Wi-Fi.
     */
    public SimSubscriptionInfo getSim() {
        return sim;
    }

    /**
     * True for the entries of SIM cards.
     */
    public boolean isActive() {
        return sim != null;
    }

    /**
     * False for the placeholder SIM that stands in when no subscription can be read.
     */
    public boolean isValid() {
        return id != -1;
    }

    @Override
    public String toString() {
        return name;
    }
}
