package replies;

/**
 * Statistics of a ping run so far: the share of probes answered in percent, the average round
 * trip and its standard deviation in ms.
 */
public class PingReply {
    private int successRate;
    private long averageTime;
    private double deviation;
    private long minTime;
    private long maxTime;

    public int getSuccessRate() {
        return this.successRate;
    }

    public void setSuccessRate(int successRate) {
        this.successRate = successRate;
    }

    public long getAverageTime() {
        return this.averageTime;
    }

    public void setAverageTime(long averageTime) {
        this.averageTime = averageTime;
    }

    public double getDeviation() {
        return this.deviation;
    }

    public void setDeviation(double deviation) {
        this.deviation = deviation;
    }

    public long getMinTime() {
        return this.minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public long getMaxTime() {
        return this.maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }
}
