package app.usagescreen;

/**
 * Loads the usage overview (all subscriptions) into a UsageView.
 */
public interface UsagePresenter {
    void start();

    void cancel();
}
