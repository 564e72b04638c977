package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connectivity.SkipReason;
import app.eventengine.Monitor;

@RunWith(RobolectricTestRunner.class)
public class TimeSourceTest {

    @Test
    public void aTestThatNeverRanHasNoTimeAndNoSkipReasonUntilTheyAreStored() {
        Monitor.init(RuntimeEnvironment.getApplication(), null);
        TimeSource source = TimeSource.INSTANCE;
        assertNull(source.getLastExecutionTs());
        assertNull(source.getLastSkipReason());
        assertEquals(0L, source.currentTimeMillis());

        source.setConnectionTestTime(123456L);
        source.recordSkipReason(SkipReason.ROAMING);

        assertEquals(Long.valueOf(123456L), source.getLastExecutionTs());
        assertEquals(123456L, source.currentTimeMillis());
        assertEquals(SkipReason.ROAMING, source.getLastSkipReason());
    }

    @Test
    public void aPreferenceStoresValuesOfItsDefaultsType() {
        Monitor.init(RuntimeEnvironment.getApplication(), null);
        LongPreference flag = new LongPreference("TEST_FLAG", Boolean.FALSE);
        LongPreference time = new LongPreference("TEST_TIME", 5L);
        assertEquals(Boolean.FALSE, flag.getValue(this, null));
        assertEquals(5L, time.getValue(this, null));

        flag.setValue(this, null, true);
        time.setValue(this, null, 99L);
        assertEquals(Boolean.TRUE, flag.getValue(this, null));
        assertEquals(99L, time.getValue(this, null));
    }
}
