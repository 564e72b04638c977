package stats;

import com.lanberio.util.TimeSpan;

import java.util.List;
import java.util.Map;

import app.usage4.UsageAggregator;
import app.usage4.UsageSeries;

/**
 * Buckets traffic records by day and lays them over the daily series between the start and end of
 * a time span fixed at construction.
 */
public class TimeSpanTrafficTransformer implements Transformer {
    
    private final TimeSpan timeSpan;

    public TimeSpanTrafficTransformer(TimeSpan timeSpan) {
        this.timeSpan = timeSpan;
    }

    @Override
    public Object transform(Object data) {
        // The input must be a List of usage records, or the cast fails.
        return mapTraffic((List) data);
    }

    public Map mapTraffic(List usageRecords)
    {
        // The day-grouped map and both span bounds go to UsageSeries.fillDaily, which builds the
        // returned map.
        Map dayMap = UsageAggregator.groupByDay(usageRecords);
        return UsageSeries.fillDaily(dayMap, 
                                     timeSpan.getStartTs(), 
                                     timeSpan.getEndTs());
    }
}
