package app.usagedetails;

import model.PeriodType;
import model.SubscriberInfo;

/**
 * Usage of one subscription over a period the user steps through. nextPeriod goes further back in
 * time, previousPeriod towards the present.
 */
public interface UsageDetailsPresenter {
    void start();

    void cancel();

    void nextPeriod();

    void previousPeriod();

    void setPeriod(PeriodType periodType);

    void setSubscription(SubscriberInfo subscriberInfo);
}
