/*
 * Interface giving get and set access to a subscription configuration model and a daily usage
 * alert settings object.
 */
package usage.model;

import com.tm.wizard.DailyUsageAlertModel;
import com.tm.wizard.SubscriptionConfiguration;

public interface WizardHolder {
    DailyUsageAlertModel getSettings();

    void setModel(SubscriptionConfiguration model);

    void setSettings(DailyUsageAlertModel settings);

    SubscriptionConfiguration getModel();
}
