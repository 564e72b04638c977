package app.time;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateFormatterTest {
    private TimeZone previous;

    @Before
    public void useUtc() {
        previous = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(previous);
    }

    @Test
    public void dayBoundariesAndHourAlignment() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, 14, 15, 42, 7);
        long time = calendar.getTimeInMillis() + 123;
        long dayStart = time - ((15 * 3600 + 42 * 60 + 7) * 1000L + 123);

        assertEquals(dayStart, DateFormatter.startOfDay(time));
        assertEquals(dayStart + 86400000L - 1, DateFormatter.endOfDay(time));
        assertEquals(dayStart + 15 * 3600000L, DateFormatter.alignTimestamp(time));
        assertEquals("20261214154207", DateFormatter.format(time));
        assertEquals(1800000L, DateFormatter.toMillis(30));
    }
}
