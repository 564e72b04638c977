package videoevents;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline of one video test: each player event with the milliseconds since the log began (on
 * the elapsed-time clock) and any values the event carried. toTimestampString writes it as
 * "start:<wall start>;<event>@<ms>[:v1:v2];...;end:<wall end>".
 */
public class VideoEventLog {

    public enum VideoEventType {
        OnInit,
        OnPrepared,
        OnVideoStarted,
        OnInfo,
        OnVideoSizeChanged,
        OnCompletion,
        OnError,
        OnTimeOut,
        OnCanceled,
    }

    private final long startWallTime;
    private final long startElapsedTime;
    private final List<String> events = new ArrayList<>();
    private long endWallTime = -1L;

    public VideoEventLog(long wallTime, long elapsedTime) {
        this.startWallTime = wallTime;
        this.startElapsedTime = elapsedTime;
    }

    public void addEvent(VideoEventType type) {
        addEventWithValues(type, new int[0]);
    }

    public synchronized void addEventWithValues(VideoEventType type, int[] values) {
        StringBuilder event = new StringBuilder(type.name()).append('@').append(elapsedSinceStart());
        for (int value : values) {
            event.append(':').append(value);
        }
        this.events.add(event.toString());
    }

    /**
     * Closes the log with the wall time the test ended.
     */
    public synchronized void finish(long wallTime) {
        this.endWallTime = wallTime;
    }

    public synchronized String toTimestampString() {
        StringBuilder out = new StringBuilder("start:").append(this.startWallTime);
        for (String event : this.events) {
            out.append(';').append(event);
        }
        if (this.endWallTime >= 0) {
            out.append(";end:").append(this.endWallTime);
        }
        return out.toString();
    }

    private long elapsedSinceStart() {
        return android.os.SystemClock.elapsedRealtime() - this.startElapsedTime;
    }
}
