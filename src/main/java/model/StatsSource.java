package model;

import android.content.Context;

import com.evnedex.widget.R;
import com.lanberio.util.SimSubscriptionInfo;
import com.lanberio.util.SubscriptionHelper;

import java.util.ArrayList;
import java.util.List;

import app.usage4.UsageProvider;

/**
 * The subscriptions the usage screens offer, read from the SIM cards, plus one Wi-Fi entry.
 */
public final class StatsSource {
    private final SubscriptionHelper helper;
    private final List<SubscriberInfo> sims = new ArrayList<>();
    private final SubscriberInfo wifi;
    private final SubscriberInfo total;

    public StatsSource(Context context, SubscriptionHelper helper) {
        this.helper = helper;
        for (Object sim : helper.getSubscriptionsOrDefault()) {
            sims.add(SubscriberInfo.of((SimSubscriptionInfo) sim));
        }
        wifi = new SubscriberInfo(SubscriberInfo.WIFI_ID, context.getString(R.string.usage_wifi), UsageProvider.NetworkType.WIFI, null);
        total = new SubscriberInfo(SubscriberInfo.ALL_ID, context.getString(R.string.usage_all), UsageProvider.NetworkType.ALL, null);
    }

    /**
     * Wi-Fi first, then the SIM entries in slot order as the platform lists them: the usage screen
     * shows the billing cycle of each entry in its SIM slot's view (Wi-Fi has slot 0), so the SIM
     * entries come last and their cycles stay shown; the widgets show the default SIM and the first
     * entry, Wi-Fi.
     */
    public List<SubscriberInfo> getSubscriptions() {
        List<SubscriberInfo> all = new ArrayList<>();
        all.add(wifi);
        all.addAll(sims);
        return all;
    }

    /**
     * What the usage screens' spinners offer: mobile and Wi-Fi together first (the usage map starts
     * on it, its view model's own default), then the entries of getSubscriptions().
     */
    public List<SubscriberInfo> getAvailableSubscriptions() {
        List<SubscriberInfo> all = new ArrayList<>();
        all.add(total);
        all.addAll(getSubscriptions());
        return all;
    }

    public List<SubscriberInfo> getAvailableSubscriptionsForSIMs() {
        return new ArrayList<>(sims);
    }

    /**
     * The default data SIM, else the first SIM.
     */
    public SubscriberInfo getDefaultSubscription() {
        for (SubscriberInfo info : sims) {
            if (info.getSim().isDefault()) {
                return info;
            }
        }
        return sims.get(0);
    }

    /**
     * Null when no entry has this id.
     */
    public SubscriberInfo findSubscription(int id) {
        for (Object info : getAvailableSubscriptions()) {
            if (((SubscriberInfo) info).getId() == id) {
                return (SubscriberInfo) info;
            }
        }
        return null;
    }

    /**
     * Position of the entry with this id in getAvailableSubscriptions(), 0 when there is none.
     */
    public int getSubscriptionIndex(int id) {
        List available = getAvailableSubscriptions();
        for (int i = 0; i < available.size(); i++) {
            if (((SubscriberInfo) available.get(i)).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    public UsageProvider.NetworkType getNetworkType(SubscriberInfo info) {
        return info.getNetworkType();
    }

    /**
     * The subscriber id that NetworkStats queries take; empty for Wi-Fi.
     */
    public String getSubscriberId(SubscriberInfo info) {
        return info.getSim() != null ? info.getSim().getSubscriberId() : "";
    }

    public SimSubscriptionInfo getSimInfo(SubscriberInfo info) {
        return info.getSim();
    }

    public boolean isDualSim() {
        return helper.hasMultipleSims();
    }
}
