package app.foregroundusage;

import android.app.usage.UsageEvents;

/**
 * One event from the usage-stats event log: its kind and when it happened (wall-clock ms).
 */
public final class UsageEvent {

    public enum EventType {
        SCREEN_INTERACTIVE,
        SCREEN_NON_INTERACTIVE,
        OTHER;

        /** Maps a UsageEvents.Event type code; codes the app does not read become OTHER. */
        public static EventType fromCode(int code) {
            if (code == UsageEvents.Event.SCREEN_INTERACTIVE) {
                return SCREEN_INTERACTIVE;
            }
            if (code == UsageEvents.Event.SCREEN_NON_INTERACTIVE) {
                return SCREEN_NON_INTERACTIVE;
            }
            return OTHER;
        }
    }

    private final EventType type;
    private final long timestamp;

    public UsageEvent(EventType type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public final EventType getType() {
        return type;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
