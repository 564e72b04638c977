/*
 * Builds a JSON report of screen intervals since the last report. On API 28 and later,
 * appendReport fetches usage records from the last stored time to now, keeps screen interactive
 * and non-interactive events, sorts them and pairs them into intervals. It then groups the
 * intervals by the day and hour of their start and lists each group's count and summed duration.
 * The end time becomes the next start, in both the field and preferences.
 */
package app.norberix;

import app.aggregation.AggregateKey;
import app.aggregation.Aggregator;
import app.aggregation.DayHourKey;
import app.aggregation.TimeBucketType;
import app.time.DateFormatter;
import app.device2.DeviceInfo;
import app.foregroundusage.UsageEvent;
import app.foregroundusage.UsageEvent.EventType;
import app.json2.JsonBuilder;
import prefs.AppPreferences;

import com.lanberio.util.UsageStatsUtils;

import device.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NorbeRixTracker {
   /**
    * Start of the next report range, loaded from preferences with the current time passed in.
    */
   long lastUpdateTime = AppPreferences.getScreenLastTrigger(DeviceInfo.getCurrentTimeMillis());

   /**
    * A null list counts as 0; lengths of 300 and 200 give 500.
    */
   static long totalDuration(List<Interval> intervals) {
      if (intervals == null) {
         return 0L;
      } else {
         long total = 0L;

         long length;
         for(Iterator iterator = intervals.iterator(); iterator.hasNext(); total += length) {
            Interval interval = (Interval)iterator.next();
            length = interval.length();
         }

         return total;
      }
   }

   // pairs each interactive event with the next later non-interactive event
   static List<Interval> screenOffIntervals(List<UsageEvent> events) {
      ArrayList result = new ArrayList();
      if (events != null) {
         List sorted = sortByTime(events);
         Iterator iterator = sorted.iterator();

         long startTime;
         UsageEvent event;
         nextInterval:
         do {
            startTime = 0L;

            while(iterator.hasNext()) {
               event = (UsageEvent)iterator.next();
               if (event.getType() == EventType.SCREEN_INTERACTIVE) {
                  startTime = event.getTimestamp();
               } else if (event.getType() == EventType.SCREEN_NON_INTERACTIVE && event.getTimestamp() > startTime && startTime > 0L) {
                  result.add(new Interval(startTime, event.getTimestamp()));
                  // Continuing to the do-while condition, which is true because startTime is
                  // positive, begins the next pair with the start reset to 0.
                  continue nextInterval;
               }
            }

            return result;
         } while(startTime > 0L);
      }

      return result;
   }

   static List<UsageEvent> filterScreenEvents(List<UsageEvent> events) {
      if (events == null) {
         return new ArrayList();
      } else {
         List types = new ArrayList();
         types.add(EventType.SCREEN_INTERACTIVE);
         types.add(EventType.SCREEN_NON_INTERACTIVE);
         return UsageStatsUtils.filterByType(events, types);
      }
   }

   static List<UsageEvent> sortByTime(List<UsageEvent> events) {
      if (events == null) {
         return new ArrayList();
      } else {
         // Sorts the caller's list in place and returns that same list. Long.compare avoids the
         // overflow that a subtracting comparator could hit.
         Collections.sort(events, (first, second) -> Long.compare(first.getTimestamp(), second.getTimestamp()));
         return events;
      }
   }

   private void saveLastUpdate(long time) {
      this.lastUpdateTime = time;
      AppPreferences.setScreenLastTrigger(time);
   }

   private JsonBuilder buildAggregates(TimeBucketType bucketType, HashMap<AggregateKey, List<Interval>> aggregates) {
      JsonBuilder json = (new JsonBuilder()).put("type", bucketType.getLabel());
      Iterator iterator = aggregates.keySet().iterator();

      while(iterator.hasNext()) {
         AggregateKey key = (AggregateKey)iterator.next();
         List intervals = (List)aggregates.get(key);
         // Each key gets an entry with cnt, the number of intervals, and dur, their summed length;
         // for example, intervals of 300 and 200 give cnt 2 and dur 500.
         json.putObject("entry", (new JsonBuilder()).putValue("key", key).put("cnt", intervals.size()).putLong("dur", totalDuration(intervals)));
      }

      return json;
   }

   public boolean appendReport(StringBuilder report) {
      // Below API 28 the method returns false without touching the report or the stored time.
      if (ServiceLocator.getSdkVersion() < 28) {
         return false;
      } else {
         long from = this.lastUpdateTime;
         long now = DeviceInfo.getCurrentTimeMillis();
         List intervals = screenOffIntervals(filterScreenEvents(ServiceLocator.getTrafficHistory().queryTotalRecords(from, now)));
         Aggregator aggregator = new Aggregator(new Aggregator.AggregatorSpec<Interval>() {
            @Override
            public TimeBucketType getBucketType() {
               return TimeBucketType.DAY_HOUR;
            }

            @Override
            public AggregateKey getKey(Interval interval) {
               return this.toKey(interval);
            }

            // Keys are the day and hour of each interval's start, so an interval spanning an hour
            // boundary counts wholly in its starting hour.
            public AggregateKey toKey(Interval interval) {
               return new DayHourKey(interval.start);
            }
         });
         aggregator.aggregate(intervals);
         report.append((new JsonBuilder()).putObject("norberix", (new JsonBuilder()).put("version", 1).putString("startTs", DateFormatter.format(from)).putString("endTs", DateFormatter.format(now)).putObject("aggregates", this.buildAggregates(aggregator.getSpec().getBucketType(), aggregator.getAggregates()))).toString());
         // The stored time advances only after the report text has been appended, so the next
         // report starts where this one ended.
         this.saveLastUpdate(now);
         return true;
      }
   }
}
