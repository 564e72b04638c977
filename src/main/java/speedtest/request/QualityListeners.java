/*
 * Keeps a list of result callbacks; notifyChanged hands a task to the shared scheduler that walks
 * the list and then clears it.
 */
package speedtest.request;

import java.util.ArrayList;
import java.util.List;

import ixnebex.work.Schedulers;

public class QualityListeners {
    private final List listeners = new ArrayList();

    private void clearListeners() {
        this.listeners.clear();
    }

    public synchronized void notifyChanged(FeedbackQuality quality) {
        Schedulers.getInstance().execute(() -> {
            for (SpeedtestRequester.ResultCallback listener : (List<SpeedtestRequester.ResultCallback>) listeners) {
            }
            // The clearing runs inside the scheduled task, after notifyChanged has already
            // returned.
            clearListeners();
        });
    }
}
