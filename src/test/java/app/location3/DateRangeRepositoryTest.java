package app.location3;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import repository.RepositoryProvider;

import app.db.SampleRepository;
import app.location.LocationSample;
import app.sampling.SamplerState;

import com.tm.sampling.database.SamplerDatabase;

import domain.NoLatLon;
import domain.ValidLatLon;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateRangeRepositoryTest {
	private static final OffsetDateTime NOON = OffsetDateTime.of(2026, 12, 10, 12, 0, 0, 0, ZoneOffset.UTC);

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabase() {
		SamplerDatabase.getInstance().close();
		SamplerDatabase.setInstance(null);
	}

	private void write(SampleRepository dao, LocationSample sample) throws InterruptedException {
		BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.write(sample, cont));
	}

	@Test
	public void returnsTheStoredSamplesOfARangeInTimeOrder() throws InterruptedException {
		SamplerState.init(context);
		SampleRepository dao = SamplerState.databaseDao;
		// 13:30 at +02:00 is 11:30 UTC: inside the range and before the noon sample.
		write(dao, new LocationSample(NOON, 48.1, 11.5, 2000L, 30000L));
		write(dao, new LocationSample(OffsetDateTime.of(2026, 12, 10, 13, 30, 0, 0, ZoneOffset.ofHours(2)), 500L, 700L));
		write(dao, new LocationSample(NOON.minusDays(3), 1.0, 2.0, 1L, 1L));
		DateRangeRepository repository = RepositoryProvider.INSTANCE.getInstance();

		List<TrafficSample> samples = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
				(scope, cont) -> FlowKt.first(repository.itemsBetween(NOON.minusHours(6), NOON.plusHours(1)), cont));

		assertEquals(2, samples.size());
		assertEquals(NoLatLon.INSTANCE, samples.get(0).getLatLon());
		assertEquals(700L, samples.get(0).getMobileBytes());
		assertEquals(new TrafficSample(NOON, new ValidLatLon(48.1, 11.5), 30000L, 2000L), samples.get(1));
		OffsetDateTime first = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.deleteAll(cont));
		assertEquals(NOON.minusDays(3), first);
	}
}
