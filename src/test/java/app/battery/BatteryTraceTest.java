package app.battery;

import static org.junit.Assert.assertEquals;

import com.lanberio.util.StatsDatabase;
import com.lanberio.util.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.eventengine.Monitor;
import app.eventengine.MonitorTest;

@RunWith(RobolectricTestRunner.class)
public class BatteryTraceTest {

    /** Battery is keyed by time: a state stored once must not go into the next round's save. */
    @Test
    public void eachRoundStoresTheStatesRecordedSinceTheLast() throws Exception {
        MonitorTest.startSdk();
        StatsDatabase db = Monitor.getStorage();
        BatteryTrace trace = new BatteryTrace(0);
        for (int round = 1; round <= 2; round++) {
            trace.onIntent(null);
            TaskScheduler store = new TaskScheduler(db);
            store.addTask(trace);
            store.tryRunTasks();
            MonitorTest.idleSdk();
            assertEquals(round, db.getBatteryStates().size());
            Thread.sleep(2);
        }
    }
}
