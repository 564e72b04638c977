package app.usage3;

import model.PeriodType;
import model.SubscriberInfo;

/**
 * Listener for usage loading events, one method per event.
 */
public interface UsageCallback {

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onData(PeriodType period);

    void onError(SubscriberInfo info);

    void onProgress(int current, int total);
}
