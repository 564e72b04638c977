package app.eventengine;

/**
 * One call statistic of a day: its type (0 call count, 1 summed duration, 2 flagged calls), its
 * direction (1 outgoing, 0 incoming), the day's timestamp and the value.
 */
public class CdrData {
    public long timestamp;
    public int type;
    public int direction;
    public int value;

    public CdrData() {
    }

    public CdrData(int type, int direction) {
        this.type = type;
        this.direction = direction;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
