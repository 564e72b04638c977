package app.usagedetails;

import com.lanberio.util.TimeSpan;

import java.util.List;

import model.PeriodType;

public interface UsageDetailsView {
    void onPeriodDataLoaded(PeriodType period, List data);

    void showTotalUsage(long usageTotal);

    void showTimeSpan(TimeSpan timeSpan, boolean isCurrent);

    void showSubscriptions(List subscriptions, int currentSubscription);

    /**
     * Whether a period nearer the present can be chosen.
     */
    void setNextPeriodVisible(boolean visible);

    void showLoadError();

    /**
     * Whether an older period can be chosen.
     */
    void setPreviousPeriodVisible(boolean visible);

    void setProgressVisible(boolean visible);
}
