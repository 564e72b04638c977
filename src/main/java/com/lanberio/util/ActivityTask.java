/*
 * Base for a unit of work tied to a BaseActivity. A subclass supplies execute(), and the activity
 * given to the constructor is fixed for the object's lifetime and read through getActivity().
 */
package com.lanberio.util;

import com.tm.activities.BaseActivity;

public abstract class ActivityTask {

    public static final Companion Companion = new Companion();
    private final BaseActivity activity;

    public abstract void execute();

    public final BaseActivity getActivity() {
        return this.activity;
    }

    public ActivityTask(BaseActivity activity) {
        this.activity = activity;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
