package app.usage3;

import model.PeriodType;
import model.SubscriberInfo;

/**
 * What the app-usage screen asks of its presenter, one method per user action or lifecycle step.
 */
public interface UsageCallback {

    void onStart();

    void onStop();

    /**
     * Steps one period back in time.
     */
    void onPreviousPeriod();

    /**
     * Steps one period towards the present.
     */
    void onNextPeriod();

    void onPeriodTypeSelected(PeriodType period);

    void onSubscriptionSelected(SubscriberInfo info);

    /**
     * position is the row in the app list, uid the app's uid.
     */
    void onAppSelected(int position, int uid);
}
