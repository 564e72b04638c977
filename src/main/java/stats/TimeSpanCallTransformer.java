package stats;

import com.lanberio.util.TimeSpan;

import java.util.List;
import java.util.Map;

import app.usage4.UsageAggregator;
import app.usage4.UsageSeries;

/**
 * Buckets call records by start hour and lays them over the hourly series between the start and
 * end of a time span fixed at construction.
 */
public class TimeSpanCallTransformer implements Transformer {
    private final TimeSpan timeSpan;

    public TimeSpanCallTransformer(TimeSpan timeSpan) {
        this.timeSpan = timeSpan;
    }

    @Override
    public Object transform(Object data) {
        // The input must be a List of usage records, or the cast fails.
        return mapCalls((List) data);
    }

    public Map mapCalls(List usageRecords)
    {
        // The grouped map and both span bounds go to UsageSeries.fillHourly, which builds the
        // returned map.
        Map hourMap = UsageAggregator.groupByStartTime(usageRecords);
        return UsageSeries.fillHourly(hourMap, 
                                      timeSpan.getStartTs(), 
                                      timeSpan.getEndTs());
    }

}
