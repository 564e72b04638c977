/*
 * Watches whole-device byte counters tick by tick, hands bursts of traffic to a TrafficSampler and
 * publishes the sampler's reports as a tag. A caller begins a run with start(), drives it with
 * tick() and finish(), and ends it with stop(). start() only acts when the shared gate allows
 * sampling and mobile data is off. Each recorded reading copies the cell and signal context cached
 * by the SignalListener callbacks. While background speed listeners exist, readings also feed a
 * window from which a peak receive or transmit rate is pushed to the listener registry.
 */
package app.traffic2;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import cell.CellIdentityInfo;
import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.eventengine.ReportSource;
import app.reporting.LifecycleListener2;
import app.reporting.SignalListener;
import cell.CellLocationInfo;
import radio.RadioState;

import device.services.ServiceLocator;

/**
 * Tracks background traffic sessions and schedules reports.
 */
public final class BackgroundTraffic implements ReportSource, SignalListener, LifecycleListener2 {
    /**
     * Set by start() and by every sample(), and cleared by collect(); tick() and finish() do
     * nothing while it is false.
     */
    private boolean active;
    /**
     * Counts ticks in which neither counter moved since the last recorded reading; finish()
     * flushes once this exceeds 4.
     */
    private int idleTicks;
    /**
     * Counts sample() calls since the last reset; tick() ends the run at 30, and finish() flushes
     * instead of sampling from 20 on.
     */
    private int tickCount;
    /**
     * Counter value at the last recorded sample, used to detect idle ticks.
     */
    private long lastRxBytes;
    private long lastTxBytes;
    private boolean roaming;
    /**
     * Latest cell identity, replaced only by onSignalStrength callbacks that carry the DATA
     * domain.
     */
    private CellIdentityInfo cellLocation;
    /**
     * Starts as the empty value so that sample() can call toJson() and getDuration() before any
     * onCellInfo callback.
     */
    private CellLocationInfo signalStrength;
    private final Monitor mediator;
    private final Reporter reporter;
    private final TrafficSampler sampler;
    /**
     * Window of samples used only by the speed calculation in notifySpeedChange.
     */
    private final List samples;

    /**
     * SampleMath has a private constructor, so this is its only instance.
     */
    public static final app.traffic2.BackgroundTraffic.SampleMath traffic_gate = new app.traffic2.BackgroundTraffic.SampleMath();

    /**
     * Every field is assigned before the instance registers itself for signal, speedometer and tag
     * callbacks; the reporter is keyed by the constant session id.
     */
    public BackgroundTraffic(Monitor tmCoreMediator) {
        this.signalStrength = CellLocationInfo.empty();
        this.sampler = new TrafficSampler();
        this.reporter = new Reporter(this.getSessionId());
        this.samples = new ArrayList();
        this.cellLocation = ServiceLocator.getTelephony().getCellLocation();

        this.mediator = tmCoreMediator;

        tmCoreMediator.getActivation().addSignalStrengthListener(this);
        tmCoreMediator.getActivation().addSpeedometerListener(this);

        tmCoreMediator.addTag(this);
    }

    /**
     * Captures a traffic delta sample if activity is detected.
     */
    private void sample() {
        this.active = true;
        ++this.tickCount;
        // Both counters start at 0 in the fields, so the first call records a sample unless both
        // totals read 0.
        long rxBytes = TrafficStats.getTotalRxBytes();
        long txBytes = TrafficStats.getTotalTxBytes();
        if (rxBytes == this.lastRxBytes && txBytes == this.lastTxBytes) {
            ++this.idleTicks;
            return;
        }
        // Samples store the absolute counters, not deltas; notifySpeedChange subtracts
        // neighbouring samples.
        TrafficSample ts = new TrafficSample();
        ts.timestamp = DeviceInfo.getCurrentTimeMillis();
        ts.rxBytes = rxBytes;
        ts.txBytes = txBytes;
        ts.background = NetworkUtils.isNetworkTypeAvailable(false);
        ts.cellLocation = this.cellLocation;
        ts.carrierName = ts.cellLocation.getOperator().getOperatorName();
        ts.notes = this.roaming;
        ts.deviceState = this.signalStrength.toJson();
        ts.duration = this.signalStrength.getDuration();
        ts.mode = this.cellLocation.getMode();
        ts.networkType = ServiceLocator.getTelephony().getNetworkType();
        ts.connected = NetworkUtils.isNetworkConnected();

        this.reporter.addSample(ts);
        // Rates are only computed while at least one background speed listener is registered, and
        // only then are samples kept for them: a listener that comes later hears no old peak.
        Collection listeners = Monitor.getListenerRegistry().getBackgroundSpeedListener();
        if (!listeners.isEmpty()) {
            this.samples.add(ts);
            this.notifySpeedChange();
        }

        // The baseline advances only after a recorded sample, so idle ticks keep comparing against
        // the last activity.
        this.lastRxBytes = rxBytes;
        this.lastTxBytes = txBytes;
    }

    private void notifySpeedChange() {
        // At least two samples are needed, and a window whose oldest sample has timestamp 0 is
        // dropped entirely.
        if (this.samples.size() >= 2) {
            TrafficSample first = (TrafficSample) this.samples.get(0);
            TrafficSample last = (TrafficSample) this.samples.get(this.samples.size() - 1);
            if (first.timestamp == 0L) {
                this.samples.clear();
            } else {
                app.traffic2.BackgroundTraffic.SampleMath gate = BackgroundTraffic.traffic_gate;
                // Rates are computed only once the window spans more than 20000 ms of wall time.
                // Until then, samples keep accumulating.
                if (gate.timeDelta(last, first) > 20000L) {
                    int size = this.samples.size();
                    int[] rxRates = new int[size];
                    int[] txRates = new int[size];
                    int last_index = rxRates.length - 1;

                    // Each neighbouring pair fills only one array, chosen by which direction grew
                    // more; slot 0 and pairs with a non-positive time gap stay 0.
                    for (int i = last_index; i > 0; --i) {
                        TrafficSample curr_sample = (TrafficSample) this.samples.get(i);
                        TrafficSample prev_sample = (TrafficSample) this.samples.get(i - 1);
                        gate = BackgroundTraffic.traffic_gate;
                        long delta = gate.timeDelta(curr_sample, prev_sample);
                        if (delta <= 0L) {
                            continue;
                        }

                        if (gate.isRxDominant(prev_sample, curr_sample)) {
                            // Bytes times 8 over milliseconds gives bits per millisecond, i.e.
                            // kilobits per second: 250000 more bytes over 1000 ms gives
                            // 8*250000/1000 = 2000.
                            rxRates[i] = (int) (8 * (curr_sample.rxBytes - prev_sample.rxBytes) / delta);
                        } else {
                            txRates[i] = (int) (8 * (curr_sample.txBytes - prev_sample.txBytes) / delta);
                        }
                    }

                    // Sorting moves the largest rate to the last slot, so the reads below take
                    // each direction's peak: rx rates {0, 2000, 500} sort to {0, 500, 2000} and
                    // give 2000.
                    Arrays.sort(rxRates);
                    Arrays.sort(txRates);
                    long rx_speed = (long) rxRates[last_index];
                    long tx_speed = (long) txRates[last_index];
                    // The receive peak is reported only if the whole window grew more in rx than
                    // in tx. Otherwise any positive transmit peak is reported, so each window
                    // sends at most one notification.
                    if (rx_speed > 0L && BackgroundTraffic.traffic_gate.isRxDominant(first, last)) {
                        Monitor.getListenerRegistry().notifyRxSpeed(rx_speed);
                    } else if (tx_speed > 0L) {
                        Monitor.getListenerRegistry().notifyTxSpeed(tx_speed);
                    }

                    // Keeping the newest sample makes it the start of the next window.
                    this.samples.clear();
                    this.samples.add(last);
                }
            }
        }
    }

    private static StringBuilder createBuilder() {
        return null;
    }

    /**
     * This is the same gate that start() and sendReport() consult.
     */
    public static boolean isEnabled() {
        return BackgroundTraffic.traffic_gate.canSample();
    }

    /**
     * start() refuses to begin while the mediator's state reports a mobile connection.
     */
    private boolean isMobileDataOn() {
        return this.mediator.getState().isMobile();
    }

    /**
     * Stops background sampling and optionally discards pending data.
     */
    private void collect(boolean force_stop) {
        try {
            this.active = false;
            // A forced stop ends the sampler's session without building a report and resets the
            // reporter. A normal stop lets the sampler build its report, flushes the reporter and
            // publishes.
            if (force_stop) {
                this.sampler.stopAndReport();
                this.reporter.reset();
            } else {
                this.sampler.stopSampling();
                this.flushReporter();
                this.sendReport();
            }
        } catch (Exception error) {
            Monitor.logError(error);
        }
    }

    /**
     * onActivate uses this, so activation drops an in-progress session instead of reporting it.
     */
    private void collectNow() {
        this.collect(true);
    }

    private void flushReporter() {
        this.reporter.flush();
    }

    /**
     * Builds and publishes the combined traffic samples into a tag payload.
     */
    private void sendReport() {
        // appendTo empties the sampler's pending reports once it writes them, so each report is
        // published once; with none pending, the tag is written with an empty string.
        if (BackgroundTraffic.traffic_gate.canSample()) {
            StringBuilder builder = new StringBuilder();
            this.sampler.appendTo(builder);
            this.mediator.writeTag(this.getSessionId(), builder.toString());
        }
    }

    @Override
    public String getSessionId() {
        // The constant id is also the reporter key and the first argument of writeTag in
        // sendReport.
        return "BGT";
    }

    @Override
    public void onSignalStrength(CellIdentityInfo roCellLocation, int mcc) {
        if (roCellLocation.hasDomain(RadioState.Domain.DATA)) {
            this.cellLocation = roCellLocation;
        }

        this.roaming = NetworkUtils.isSimReady();
    }

    @Override
    public void onActivate() {
        this.collectNow();
    }

    @Override
    public void onDeactivate() {
        LifecycleListener2.LifecycleDefaults.applyDefaults(this);
    }

    @Override
    public ReportSource.Formatter getFormatter() {
        return BackgroundTraffic::createBuilder;
    }

    @Override
    public void onCellInfo(CellLocationInfo roSignalStrength, int mcc) {
        if (roSignalStrength.hasDomain(RadioState.Domain.DATA)) {
            this.signalStrength = roSignalStrength;
        }
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Clears only the two counters; active and the sampler are left untouched.
     */
    public void resetCounters() {
        this.tickCount = 0;
        this.idleTicks = 0;
    }

    @Override
    public String getName() {
        return "version{13}";
    }

    /**
     * If the gate allows sampling and mobile data is off, resets the counters, re-baselines the
     * sampler (which returns it to IDLE) and starts the reporter.
     */
    public void start() {
        if (BackgroundTraffic.traffic_gate.canSample()) {
            if (!this.isMobileDataOn()) {
                this.active = true;
                this.tickCount = 0;
                this.idleTicks = 0;
                this.sampler.resetBaseline();
                this.reporter.start();
            }
        }
    }

    public void stop() {
        this.collect(false);
    }

    /**
     * Returns false when inactive, or on the tick after 30 samples, which also ends the run with a
     * normal report. Otherwise it records a reading and, if the sampler is idle and the counters
     * grew past its threshold, starts a high-rate session.
     */
    public boolean tick() {
        if (!this.active) {
            return false;
        } else if (this.tickCount >= 30) {
            this.stop();
            return false;
        } else {
            this.sample();
            if (this.sampler.isIdleAndChanged()) {
                this.sampler.startSampling();
            }

            return true;
        }
    }

    /**
     * Below 20 samples it records one more; from 20 on it flushes and restarts the tick count.
     * More than 4 idle ticks also flush and zero both counters: 5 idle ticks at tickCount 12 zero
     * both.
     */
    public void finish() {
        if (this.active) {
            if (this.tickCount < 20) {
                this.sample();
            } else {
                this.flushReporter();
                this.tickCount = 0;
            }

            if (this.idleTicks > 4) {
                this.flushReporter();
                this.tickCount = 0;
                this.idleTicks = 0;
            }
        }
    }

    /**
     * Shared helpers that keep sampling thresholds and rate math consistent.
     */
    public static final class SampleMath {
        private SampleMath() {
        }

        /**
         * Determines whether background sampling is permitted.
         */
        public final boolean canSample() {
            return Monitor.getSettings().isEnabled();
        }

        /**
         * Computes the elapsed time between two samples.
         */
        private long timeDelta(TrafficSample now, TrafficSample previous) {
            // Wall-clock difference in milliseconds, positive when now is the later sample.
            return now.timestamp - previous.timestamp;
        }

        /**
         * Indicates whether downloads dominate over uploads between two samples.
         */
        private boolean isRxDominant(TrafficSample first, TrafficSample second) {
            // A tie counts as not rx-dominant: 100 bytes each way returns false, and callers fall
            // back to tx.
            long download_delta = second.rxBytes - first.rxBytes;
            long upload_delta = second.txBytes - first.txBytes;
            return download_delta > upload_delta;
        }
    }
}
