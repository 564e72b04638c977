package radio;

import android.os.Build;
import android.telephony.SubscriptionManager;

/**
 * Which subscription the radio uses for each domain: mobile data (DATA) and calls (VOICE). What is
 * heard on a subscription (its serving cell, its cell location) belongs to the domains that
 * subscription serves; what is heard on no particular subscription (-1) to those of the default
 * one. Before Android 7 the ids cannot be read, and the one subscription serves both.
 */
public final class RadioState {
    public enum Domain {
        DATA,
        VOICE
    }

    private RadioState() {
    }

    public static boolean serves(int subscriptionId, Domain domain) {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        int id = subscriptionId >= 0 ? subscriptionId : SubscriptionManager.getDefaultSubscriptionId();
        return id == (domain == Domain.DATA ? SubscriptionManager.getDefaultDataSubscriptionId() : SubscriptionManager.getDefaultVoiceSubscriptionId());
    }
}
