package com.lanberio.util;

import android.os.Handler;

/**
 * Coalesces requests: the first request runs the action after the delay, and further requests
 * before it runs are dropped, not queued.
 */
public class Throttler {
    private int delayMillis;
    private Runnable action; // Action to execute by this Throttler
    private boolean ready = true; // "True" means ready to accept action
    /**
     * Constructing on a thread with no Looper throws.
     */
    private Handler handler = new Handler(); // Handler bound to the creating thread's looper

    // Runnable action for handler
    final private Runnable tick = () -> {
        action.run(); // Execute the action by this Throttler
        // Ready is reset only after the action returns, so a request made from inside the action
        // is ignored.
        ready = true; // This Throttler can accept action now
    };

    // 0.25-sec "by default" delay
    public Throttler(Runnable action) {
        this(250, action);
    }

    public Throttler(int delayMillis, Runnable action) {
        // Set specified delay value and action to this Throttler
        this.delayMillis = delayMillis;
        this.action = action;
    }

    private void schedule() {
        handler.postDelayed(tick, delayMillis); // Schedule a new tick
    }

    // Call this method for performing an action
    public void request() {
        // The ready flag is not synchronized, so request must be called on the handler's thread.
        if (ready) { // Ready to accept request, i.e. ready for action
            ready = false; // Set "not ready" state
            schedule(); // Schedule a new tick
        }
    }
}
