package app.eventengine;

import app.device2.DeviceInfo;
import app.json2.JsonBuilder;

import prefs.AppPreferences;
import prefs.TimestampPreferences;

/**
 * Tracks session-level statistics: timing and counters.
 */
public final class SessionStats {

    private long startTime;
    private long lastUpdateTime;
    private int resumeCount;
    private int suspendCount;
    private int pauseCount;
    private int pausedSeconds;
    private long lastLocationMs;

    public SessionStats(long startTime, int pausedSeconds, int resumeCount,
                 long lastUpdateTime, int suspendCount, int pauseCount, long lastLocationMs) {
        this.startTime = startTime;
        this.pausedSeconds = pausedSeconds;
        this.resumeCount = resumeCount;
        this.lastUpdateTime = lastUpdateTime;
        this.suspendCount = suspendCount;
        this.pauseCount = pauseCount;
        this.lastLocationMs = lastLocationMs;
    }

    /**
     * Resets accumulated stats. Called after each report.
     * Sets new start and update times and resets the counters to zero.
     */
    private void reset(long nowMs, long lastUpdateTime) {
        // Counters restart from zero, so each report covers only the interval since the previous
        // one. The persisted reboot number is cleared as well.
        this.startTime = nowMs;
        this.lastUpdateTime = lastUpdateTime;
        pausedSeconds = 0;
        resumeCount = 0;
        suspendCount = 0;
        pauseCount = 0;
        AppPreferences.setRebootNumber(0);
    }

    // --- Counter incrementors ---

    public void incrementSuspendCount() { suspendCount++; }
    public void incrementPauseCount() { pauseCount++; }
    public void incrementResumeCount() { resumeCount++; }

    /**
     * Appends a JSON-encoded stats snapshot to the given StringBuilder.
     * The snapshot includes session duration, activity counts, and persisted timestamps.
     * After building, resets the stats.
     *
     * @param sb       the StringBuilder to append the JSON line to
     * @param nowMs    the new start time in milliseconds
     * @param lastUpMs the new lastUpdateTime
     */
    public void appendReport(StringBuilder sb, long nowMs, long lastUpMs) {
        JsonBuilder json = new JsonBuilder();

        // Total session duration
        long sessionDuration = (startTime > 0) ? (nowMs - startTime) / 1000 : 0;
        // "ptt" is omitted while startTime is 0. Otherwise it is whole seconds, e.g. start 10000,
        // now 75500 gives 65.
        if (startTime > 0) {
            json.addLong("ptt", sessionDuration);
        }

        // Total paused duration in seconds
        long pausedSecs = pausedSeconds + (lastUpMs - lastUpdateTime) / 1000;
        // Stored seconds plus the interval up to lastUpMs, e.g. 30 + (50000 − 20000) / 1000 = 60.
        json.addLong("paut", pausedSecs);

        // Interaction counts
        json.addInt("pars", resumeCount);
        json.addInt("pdrs", suspendCount);
        json.addInt("pmp", pauseCount);

        // Last location capture timestamp
        json.addTime("plm", lastLocationMs);

        // Persisted preferences
        json.addInt("preb", AppPreferences.getRebootNumber());
        json.addTime("pldm", TimestampPreferences.getLastDelayMs());

        sb.append(json.toString());
        // reset runs after the line is appended, so the snapshot shows the pre-reset values. The
        // next interval starts at nowMs and lastUpMs.
        reset(nowMs, lastUpMs);
    }

    // --- Getters ---

    public int getResumeCount() { return resumeCount; }
    public int getSuspendCount() { return suspendCount; }
    public long getStartTime() { return startTime; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public long getLastLocationMs() { return lastLocationMs; }
    public int getPauseCount() { return pauseCount; }
    public int getPausedSeconds() { return pausedSeconds; }

    // --- Setters ---

    public void setResumeCount(int resumeCount) { this.resumeCount = resumeCount; }
    public void setSuspendCount(int suspendCount) { this.suspendCount = suspendCount; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
    public void setLastLocationMs(long lastLocationMs) { this.lastLocationMs = lastLocationMs; }
    public void setPauseCount(int pauseCount) { this.pauseCount = pauseCount; }
    public void setPausedSeconds(int pausedSeconds) { this.pausedSeconds = pausedSeconds; }

    /**
     * Accumulates paused time by computing the delta since the last update.
     */
    public void accumulatePausedTime() {
        long now = DeviceInfo.getElapsedRealtime();
        // Only a positive delta after a known update is added, truncated to whole seconds, e.g.
        // 2999 ms adds 2.
        if (lastUpdateTime > 0 && now > lastUpdateTime) {
            pausedSeconds += (int)((now - lastUpdateTime) / 1000);
        }
        // Moves forward even when nothing was added, so a skipped delta is not counted later.
        lastUpdateTime = now;
    }
}
