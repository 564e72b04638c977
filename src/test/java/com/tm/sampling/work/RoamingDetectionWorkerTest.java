package com.tm.sampling.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import androidx.work.ListenableWorker;

import app.eventengine.Monitor;

import com.tm.monitor.roaming.RoamingDetector;
import com.tm.work.DataUsageAlertWorkerTest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoamingDetectionWorkerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@After
	public void tearDown() {
		executor.shutdown();
	}

	private ListenableWorker.Result runWorker() throws Exception {
		return new RoamingDetectionWorker(app, DataUsageAlertWorkerTest.parameters(executor)).startWork().get();
	}

	@Test
	public void eachScheduledRunDetectsWhetherTheNetworkRoams() throws Exception {
		Monitor.init(app, null);
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

		shadowOf(telephony).setIsNetworkRoaming(true);
		assertEquals(ListenableWorker.Result.success(), runWorker());
		assertTrue(RoamingDetector.INSTANCE.isRoaming());

		shadowOf(telephony).setIsNetworkRoaming(false);
		assertEquals(ListenableWorker.Result.success(), runWorker());
		assertFalse(RoamingDetector.INSTANCE.isRoaming());
	}
}
