package app.traffic2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.eventengine.Monitor;
import app.eventengine.TrafficUsageTracker;

/**
 * The apps a TrafficSampler burst looks at: begin lists the uids of the installed apps, and
 * getAppUsage reads each one's received and sent bytes (TrafficUsageTracker), leaving out the uids
 * it has no count for.
 */
class SessionState {
    private final List<Integer> uids = new ArrayList<>();

    void begin() {
        this.uids.clear();
        Context context = Monitor.getAppContext();
        if (context == null) {
            return;
        }
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (!this.uids.contains(app.uid)) {
                this.uids.add(app.uid);
            }
        }
    }

    /** Uid (Integer) to its AppUsage. */
    HashMap getAppUsage() {
        HashMap usage = new HashMap();
        for (int uid : this.uids) {
            Long rx = TrafficUsageTracker.getRxBytes(uid);
            Long tx = TrafficUsageTracker.getTxBytes(uid);
            if (rx != null && tx != null && rx >= 0 && tx >= 0) {
                usage.put(uid, new AppUsage(uid, rx, tx));
            }
        }
        return usage;
    }
}
