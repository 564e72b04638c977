package records;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The replies and anomalies of one ICMP ping run to an address, with the statistics over the
 * round-trip times.
 */
public class PingRecord {
    private final Enum pingType;
    private final String address;
    private final int subscriptionId;
    private final List replies = new ArrayList();
    private final List anomalies = new ArrayList();

    public PingRecord(Enum pingType, String address, int subscriptionId) {
        this.pingType = pingType;
        this.address = address;
        this.subscriptionId = subscriptionId;
    }

    public synchronized void addReply(String host, double timeMs, int ttl) {
        this.replies.add(new Reply(host, timeMs, ttl));
    }

    public synchronized void addAnomaly(int code, String message) {
        this.anomalies.add(new Anomaly(code, message));
    }

    public synchronized List replies() {
        return Collections.unmodifiableList(new ArrayList(this.replies));
    }

    public synchronized List anomalies() {
        return Collections.unmodifiableList(new ArrayList(this.anomalies));
    }

    /**
     * 0 without replies.
     */
    public synchronized double averageTime() {
        if (this.replies.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (Reply reply : (List<Reply>) this.replies) {
            sum += reply.timeMs;
        }
        return sum / this.replies.size();
    }

    /**
     * Population standard deviation of the round trips; 0 with fewer than two replies.
     */
    public synchronized double deviation() {
        int count = this.replies.size();
        if (count < 2) {
            return 0;
        }
        double average = averageTime();
        double sum = 0;
        for (Reply reply : (List<Reply>) this.replies) {
            sum += (reply.timeMs - average) * (reply.timeMs - average);
        }
        return Math.sqrt(sum / count);
    }

    public Enum getPingType() {
        return this.pingType;
    }

    public String getAddress() {
        return this.address;
    }

    public int getSubscriptionId() {
        return this.subscriptionId;
    }

    public static final class Reply {
        public final String host;
        public final double timeMs;
        public final int ttl;

        Reply(String host, double timeMs, int ttl) {
            this.host = host;
            this.timeMs = timeMs;
            this.ttl = ttl;
        }
    }

    public static final class Anomaly {
        public final int code;
        public final String message;

        Anomaly(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
