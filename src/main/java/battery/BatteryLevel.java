package battery;

/** A battery level in percent sampled at a time (ms since the epoch). */
public class BatteryLevel {

	private final long timestamp;
	private final int level;

	public BatteryLevel(long timestamp, int level) {
		this.timestamp = timestamp;
		this.level = level;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getLevel() {
		return level;
	}
}
