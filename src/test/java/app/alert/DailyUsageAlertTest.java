package app.alert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefsstore.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class DailyUsageAlertTest {
	private final DailyUsageAlert alert = DailyUsageAlert.instance;

	@Before
	public void initPreferences() {
		PreferenceStore.init(RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE));
	}

	@Test
	public void anAlertShownTodayBlocksTheDayOnlyUntilReset() {
		assertFalse(alert.isShownToday());

		alert.updateLastShown(true);
		assertTrue(alert.isShownToday());

		alert.updateLastShown(false);
		assertFalse(alert.isShownToday());
	}

	@Test
	public void anAlertShownYesterdayDoesNotCountToday() {
		long yesterday = LocalDateTime.now().minusDays(1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		alert.setLastShownTs(yesterday);

		assertFalse(alert.isShownToday());
	}
}
