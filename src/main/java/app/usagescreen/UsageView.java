package app.usagescreen;

import com.tm.usage.SubscriptionUsage;
import com.tm.usage.UsageUpdate;

/**
 * The usage overview: one card per SIM, one for Wi-Fi, the billing cycles and two hints.
 */
public interface UsageView {
    void showMobileDetails(UsageUpdate mobileDetails);

    void showWifiDetails(UsageUpdate wifiDetails);

    void showBillingDetails(SubscriptionUsage details);

    /**
     * Shows the hint that a subscription has no limit configured.
     */
    void setInvalidConfigurationHintVisible(boolean visible);

    void setUsageAccessHintVisible(boolean isVisible);
}
