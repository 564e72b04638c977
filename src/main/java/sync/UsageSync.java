package sync;

import android.content.Context;

import datausage.UsageManager;

/**
 * Brings the usage layer up to date after the plans changed: the plans are checked against the
 * usage and the usage screens are told to reload.
 */
public final class UsageSync {
    /**
     * The context is not needed: the plans live in the app preferences.
     */
    public UsageSync(Context context) {
    }

    public void sync() {
        UsageManager.withInstance(manager -> {
            manager.checkPlans();
            manager.setEnabled(true);
        });
    }
}
