package y9;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import w9.ProbeResult;

/**
 * Gathers the results of a ProbeTask run (added from its thread) and gives the round-trip
 * statistics over the successful ones.
 */
public class ProbeResultCollector {
    private final List results = Collections.synchronizedList(new ArrayList());

    public void add(ProbeResult result) {
        this.results.add(result);
    }

    public List getResults() {
        synchronized (this.results) {
            return new ArrayList(this.results);
        }
    }

    private List successTimes() {
        List times = new ArrayList();
        for (ProbeResult result : (List<ProbeResult>) getResults()) {
            if (result.isSuccess()) {
                times.add(result.getResponseTime());
            }
        }
        return times;
    }

    public int getSuccessCount() {
        return successTimes().size();
    }

    /**
     * The error code of the first failed probe, 0 when none failed.
     */
    public int getErrorCode() {
        for (ProbeResult result : (List<ProbeResult>) getResults()) {
            if (result.getErrorCode() != 0) {
                return result.getErrorCode();
            }
        }
        return 0;
    }

    public String getErrorMessage() {
        for (ProbeResult result : (List<ProbeResult>) getResults()) {
            if (result.getErrorCode() != 0) {
                return result.getErrorMessage();
            }
        }
        return "";
    }

    /**
     * -1 without a successful probe.
     */
    public long getMinTime() {
        long min = -1;
        for (Long time : (List<Long>) successTimes()) {
            if (min < 0 || time < min) {
                min = time;
            }
        }
        return min;
    }

    public long getMaxTime() {
        long max = -1;
        for (Long time : (List<Long>) successTimes()) {
            max = Math.max(max, time);
        }
        return max;
    }

    public double getAverageTime() {
        List times = successTimes();
        if (times.isEmpty()) {
            return -1;
        }
        double sum = 0;
        for (Long time : (List<Long>) times) {
            sum += time;
        }
        return sum / times.size();
    }

    public double getDeviation() {
        List times = successTimes();
        if (times.size() < 2) {
            return 0;
        }
        double average = getAverageTime();
        double sum = 0;
        for (Long time : (List<Long>) times) {
            sum += (time - average) * (time - average);
        }
        return Math.sqrt(sum / times.size());
    }
}
