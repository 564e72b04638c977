package com.tm.sampling.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.location.LocationSample;
import app.netusage.FakeNetworkStats;
import app.sampling.SamplerState;

import com.tm.sampling.database.SamplerDatabase;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationSamplingWorkerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Before
	public void setUp() {
		FakeNetworkStats stats = new FakeNetworkStats();
		stats.add(FakeNetworkStats.MOBILE, 10010, System.currentTimeMillis() - 60_000L, 3000, 1000);
		stats.add(FakeNetworkStats.WIFI, 10010, System.currentTimeMillis() - 60_000L, 7000, 2000);
		stats.install(app);
		SamplerState.init(app);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(48.137);
		location.setLongitude(11.575);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@After
	public void tearDown() {
		SamplerDatabase.getInstance().close();
		SamplerDatabase.setInstance(null);
		executor.shutdown();
	}

	private ListenableWorker.Result runWorker() throws Exception {
		WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
				new WorkerParameters.RuntimeExtras(), 1, executor, new WorkManagerTaskExecutor(executor),
				WorkerFactory.getDefaultWorkerFactory(), null, null);
		return new LocationSamplingWorker(app, params).startWork().get();
	}

	private List<LocationSample> storedSamples() throws InterruptedException {
		return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
				(scope, cont) -> FlowKt.first(SamplerState.databaseDao.allSamples(), cont));
	}

	@Test
	public void storesALocationAndUsageSampleWithLocationPermission() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

		assertEquals(ListenableWorker.Result.success(), runWorker());

		List<LocationSample> samples = storedSamples();
		assertEquals(1, samples.size());
		assertEquals(48.137, samples.get(0).getLatitude(), 1e-9);
		assertEquals(11.575, samples.get(0).getLongitude(), 1e-9);
		assertEquals(4000L, samples.get(0).getUsageMobileBytes());
		assertEquals(9000L, samples.get(0).getUsageWifiBytes());
	}

	@Test
	public void coarseLocationPermissionIsEnough() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

		assertEquals(ListenableWorker.Result.success(), runWorker());
		assertEquals(1, storedSamples().size());
	}

	@Test
	public void failsAndStoresNothingWithoutLocationPermission() throws Exception {
		assertEquals(ListenableWorker.Result.failure(), runWorker());
		assertEquals(0, storedSamples().size());
	}
}
