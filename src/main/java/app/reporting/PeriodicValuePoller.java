/*
 * Polls the battery proxy's level every 100 ms while started and passes each changed value to
 * SignalLevelListener observers. onStart sets running and schedules the first poll, and each poll
 * schedules the next. onStop clears running, cancels the latest task and resets the remembered
 * value.
 */
package app.reporting;

import device.services.ServiceLocator;
import ixnebex.work.Schedulers;
import ixnebex.work.TaskHandle;
import platform.services.BatteryProxy;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PeriodicValuePoller extends ObservableMonitor {
    /**
     * -2 means no reading yet and is also the value used when there is no proxy, so with no proxy
     * the value never differs and nothing is reported.
     */
    private int lastValue = -2;
    private BatteryProxy source;
	private TaskHandle pollTask;
	/**
	 * volatile so that a poll running on the scheduler sees the write from onStop and stops
	 * rescheduling.
	 */
	private volatile boolean running;

	PeriodicValuePoller() {
		this.source = ServiceLocator.getBattery();
	}

	private void schedulePoll() {
		this.pollTask = Schedulers.getDefault().schedule(100, TimeUnit.MILLISECONDS,
				PeriodicValuePoller.this::poll);
	}

	/**
	 * Listeners are notified only on change. poll reschedules itself while the monitor is started.
	 */
	private void poll() {

		BatteryProxy dataSource = this.source;
		int value = dataSource == null ? -2 : dataSource.getLevel();

		// Readings 50, 50, 49 notify for 50 and 49 only. Because onStop resets lastValue to -2,
		// the first reading after a restart is always reported.
		if (value != this.lastValue) {
			notifyListeners(value);
		}

		this.lastValue = value;

		if (this.running) {
			schedulePoll();
		}
	}

	@Override
	public void onStart() {

		if (this.source == null) {
			this.source = ServiceLocator.getBattery();
		}

		this.running = true;
		schedulePoll();
	}

	@Override
	public void onStop() {
		this.running = false;
		TaskHandle task = this.pollTask;

		if (task != null) {
			task.cancel();
		}

		this.lastValue = -2;
	}


	protected void notifyListeners(int value) {
		for (SignalLevelListener next : (List<SignalLevelListener>) getListeners()) {
			next.onLevelChanged(value);
		}
	}
}
