/*
 * Records short high-rate sessions of device byte counters and turns each into a compact report
 * string. startSampling() leaves IDLE, records a PRE sample with a network report and app usage,
 * and starts a 200 ms timer. Each onTaskRun() then adds a bare counter snapshot until more than 10
 * s have passed. finishCollection() then adds a POST sample, builds a report in reportBatch() if
 * enough bytes moved, and clears the samples. Reports accumulate until appendTo() wraps them in
 * bgds{...} and clears them. A per-day report count limits new sessions, and only resetBaseline()
 * returns a finished sampler to IDLE.
 */
package app.traffic2;

import android.net.TrafficStats;
import android.util.Base64;

import com.lanberio.util.DataTable;
import com.lanberio.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import cell.CellIdentityInfo;
import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.eventengine.NetworkReportBuilder;
import app.json2.JsonBuilder;
import app.reporting.SignalListener;
import cell.CellLocationInfo;
import radio.RadioState;
import app.time.DateFormatter;
import app.upload.ValueConverter;
import ixnebex.work.Schedulers;
import ixnebex.work.TaskHandle;

import device.services.ServiceLocator;

import platform.services.PackageInfoProxy;

/**
 * Samples network traffic over time and builds compact reports.
 */
public class TrafficSampler implements SignalListener {
    private CellIdentityInfo cellLocation;
    private CellLocationInfo signal;
    /**
     * Maps the start of the current day to the number of reports built that day; countSample keeps
     * at most this one entry.
     */
    private HashMap appCounts;
    private SessionState sessionState;
    private boolean roaming;
    /**
     * Baseline snapshot that isIdleAndChanged compares against; resetBaseline replaces it, and so
     * does finishCollection when a session reports.
     */
    private TrafficSample current;
    /**
     * Finished report strings waiting for appendTo.
     */
    private final List reports;
    /**
     * Pending timer from scheduleTask, cancelled when a running session finishes.
     */
    private TaskHandle task;
    /**
     * Samples of the current session, in the order they were taken.
     */
    private final List samples;
    /**
     * Session start read from DeviceInfo.getElapsedRealtime(), which onTaskRun compares against
     * the same clock; sample timestamps come from a different clock.
     */
    private long startTime;
    private TrafficSampler.SamplerState state;

    /**
     * The state of the sampler tracking its lifecycle.
     */
    public static enum SamplerState {
        /**
         * In this file, startSampling moves IDLE to STARTING, each timer run sets RUNNING, and
         * resetBaseline sets IDLE.
         */
        UNKNOWN(0),
        IDLE(1),
        STARTING(2),
        RUNNING(3),
        WAITING_FOR_LAST_SAMPLE(4);
        private final int value;

        private SamplerState(int value) {
            this.value = value;
        }
    }

    TrafficSampler() {
        this.state = TrafficSampler.SamplerState.IDLE;
        this.samples = new ArrayList();
        this.reports = new ArrayList();
        this.startTime = 0L;
        this.appCounts = new HashMap(1);
        this.current = new TrafficSample();
        this.sessionState = new SessionState();
        this.signal = CellLocationInfo.empty();
        this.roaming = false;
        // Seeds the cached cell identity before any signal callback arrives.
        this.cellLocation = ServiceLocator.getTelephony().getCellLocation();

        Monitor tmCore = Monitor.getInstance();
        // Registers with the global Monitor instance, separately from the BackgroundTraffic that
        // creates this sampler.
        tmCore.getActivation().addSignalStrengthListener(this);
    }

    /**
     * Checks only the first interval, from indices[0] to indices[1]. With 4 intervals it needs at
     * least 750000 received or 250000 sent bytes there (3000000/4 and 1000000/4).
     */
    private boolean isTrendSignificant(int intervals, int[] indices) {
        long rxDiff = ((TrafficSample) this.samples.get(indices[1])).rxBytes - ((TrafficSample) this.samples.get(indices[0])).rxBytes;
        long txDiff = ((TrafficSample) this.samples.get(indices[1])).txBytes - ((TrafficSample) this.samples.get(indices[0])).txBytes;
        return rxDiff >= 3000000 / intervals || txDiff >= 1000000 / intervals;
    }

    /**
     * Runs on the timer: records a sample and reschedules until the session
     * has lasted more than ten seconds.
     */
    private void onTaskRun() {
        // The first timer run moves the state from STARTING to RUNNING, and only then can
        // finishCollection act.
        this.state = TrafficSampler.SamplerState.RUNNING;
        this.addSample(this.takeSnapshot());
        // The session ends on the first run more than 10000 ms after startSampling, which is
        // roughly fifty 200 ms steps.
        if (Math.abs(DeviceInfo.getElapsedRealtime() - this.startTime) > 10000L) {
            this.stopSampling();
            return;
        }

        this.scheduleTask();
    }

    private void addSample(TrafficSample sample) {
        this.samples.add(sample);
    }

    private void appendAppData(StringBuilder builder, TrafficSample sample, int uid) {
        // Writes an app{...} block with the sample's date. When the sample's usage map has the
        // uid, it also writes a one-row DetailedBGT_Apps table with that uid's package name and
        // rx/tx bytes.
        if (!this.samples.isEmpty()) {
            PackageInfoProxy packageInfo = ServiceLocator.getPackageInfo();
            if (packageInfo != null) {
                builder.append("app{");
                ByteArrayOutputStream outApp = null;
                DataOutputStream daApp = null;
                ByteArrayOutputStream outRx = null;
                ByteArrayOutputStream outTx = null;
                DataOutputStream daRx = null;
                DataOutputStream daTx = null;

                try {
                    // The sample count only sizes the buffers; count is then reused as the row
                    // count, which is 0 or 1.
                    int count = this.samples.size();
                    outApp = new ByteArrayOutputStream();
                    outRx = new ByteArrayOutputStream(count * 4);
                    outTx = new ByteArrayOutputStream(count * 4);
                    daApp = new DataOutputStream(outApp);
                    daRx = new DataOutputStream(outRx);
                    daTx = new DataOutputStream(outTx);
                    builder.append("dt{").append(DateFormatter.format(sample.timestamp)).append("}");
                    count = 0;
                    if (sample.appUsage != null) {
                        if (sample.appUsage.containsKey(uid)) {
                            count = 1;
                            AppUsage usage = (AppUsage) sample.appUsage.get(uid);
                            daApp.writeUTF(ValueConverter.convert(packageInfo.getUidName(usage.uid)));
                            daRx.writeInt((int) usage.rxBytes);
                            daTx.writeInt((int) usage.txBytes);
                        }
                    }

                    daApp.flush();
                    daRx.flush();
                    daTx.flush();
                    if (count > 0) {
                        DataTable table = new DataTable("DetailedBGT_Apps", count, 0, 0);
                        table.addColumn("PackageName", "", "utf8",
                                Base64.encodeToString(outApp.toByteArray(), Base64.NO_WRAP));
                        table.addColumn("Rx", "bytes", "i32",
                                Base64.encodeToString(outRx.toByteArray(), Base64.NO_WRAP));
                        table.addColumn("Tx", "bytes", "i32",
                                Base64.encodeToString(outTx.toByteArray(), Base64.NO_WRAP));
                        table.appendTo(builder);
                    }
                } catch (Exception e1) {
                    Monitor.logError(e1);
                } finally {
                    // Appending the closing brace in finally keeps the app{ block balanced even
                    // when writing fails.
                    builder.append("}");
                    HashUtil.closeQuietly(outApp);
                    HashUtil.closeQuietly(outRx);
                    HashUtil.closeQuietly(outTx);
                    HashUtil.closeQuietly(daApp);
                    HashUtil.closeQuietly(daRx);
                    HashUtil.closeQuietly(daTx);
                }
            }
        }
    }

    private void appendSummary(StringBuilder builder) {
        if (!this.samples.isEmpty()) {
            TreeMap ordered_samples = new TreeMap();

            // find first and last samples valid for reporting
            for (Object sample : this.samples) {
                // Only samples carrying a network report qualify. Only createSample sets network,
                // so the PRE and POST samples are the candidates, not timer snapshots.
                if (((TrafficSample) sample).cellLocation != null
                        && ((TrafficSample) sample).carrierName != null
                        && ((TrafficSample) sample).network != null) {
                    // Keying by timestamp orders the samples, and a later sample with the same
                    // millisecond replaces an earlier one.
                    ordered_samples.put(((TrafficSample) sample).timestamp, (TrafficSample) sample);
                }
            }

            if (!ordered_samples.isEmpty()) {
                // Append network report for both endpoints
                Map.Entry firstEntry = ordered_samples.firstEntry();
                // With a single qualifying sample, the first and last entries are the same, so its
                // report is appended twice.
                this.appendEntry(builder, firstEntry);
                firstEntry = ordered_samples.lastEntry();
                this.appendEntry(builder, firstEntry);
            }
        }
    }

    private void appendEntry(StringBuilder builder, Map.Entry entry) {
        if (entry == null)
            return;
        builder.append(((TrafficSample) entry.getValue()).network.toString());
    }

    /**
     * Encodes the first {@code intervals} samples into the builder as a
     * three-column table of timestamp, rx and tx deltas between consecutive
     * samples.
     *
     * @param builder The builder to put the data to.
     * @param intervals The number of rows of the table.
     */
    private void appendTimeSeries(StringBuilder builder, int intervals) {
        if (!this.samples.isEmpty()) {

            ByteArrayOutputStream outTimestamps = null;
            DataOutputStream daTimestamps = null;
            ByteArrayOutputStream outRx = null;
            ByteArrayOutputStream outTx = null;
            DataOutputStream daRx = null;
            DataOutputStream daTx = null;

            try {
                builder.append("dt{").append(DateFormatter.format(((TrafficSample) this.samples.get(0)).timestamp)).append("}");
                outTimestamps = new ByteArrayOutputStream(intervals * 2);
                outRx = new ByteArrayOutputStream(intervals * 4);
                outTx = new ByteArrayOutputStream(intervals * 4);
                daTimestamps = new DataOutputStream(outTimestamps);
                daRx = new DataOutputStream(outRx);
                daTx = new DataOutputStream(outTx);

                // Row i holds the deltas from sample i-1 to sample i, so intervals must not exceed
                // the sample count; findPeakIndex never returns more than that count.
                for (int i = 1; i < intervals; ++i) {
                    long timeDuration = ((TrafficSample) this.samples.get(i)).timestamp - ((TrafficSample) this.samples.get(i - 1)).timestamp;
                    long rxDiff = ((TrafficSample) this.samples.get(i)).rxBytes - ((TrafficSample) this.samples.get(i - 1)).rxBytes;
                    long txDiff = ((TrafficSample) this.samples.get(i)).txBytes - ((TrafficSample) this.samples.get(i - 1)).txBytes;
                    // Time deltas take 2 bytes and byte deltas 4 bytes, matching the ui16 and i32
                    // column types and the buffer sizes above.
                    daTimestamps.writeShort((int) timeDuration);
                    daRx.writeInt((int) rxDiff);
                    daTx.writeInt((int) txDiff);
                }

                daTimestamps.flush();
                daRx.flush();
                daTx.flush();
                DataTable table = new DataTable("DetailedBGT", intervals, 0, 0);
                table.addColumn("Timestamp", "ms", "ui16",
                        Base64.encodeToString(outTimestamps.toByteArray(), Base64.NO_WRAP));
                table.addColumn("Rx", "bytes", "i32",
                        Base64.encodeToString(outRx.toByteArray(), Base64.NO_WRAP));
                table.addColumn("Tx", "bytes", "i32",
                        Base64.encodeToString(outTx.toByteArray(), Base64.NO_WRAP));
                table.appendTo(builder);

            } catch (Exception e1) {
                Monitor.logError(e1);
            } finally {
                HashUtil.closeQuietly(outTimestamps);
                HashUtil.closeQuietly(outRx);
                HashUtil.closeQuietly(outTx);
                HashUtil.closeQuietly(daTimestamps);
                HashUtil.closeQuietly(daRx);
                HashUtil.closeQuietly(daTx);
            }
        }
    }

    private void appendDetails(StringBuilder builder) {
        if (!this.samples.isEmpty()) {
            TreeMap ordered_samples = new TreeMap();

            // find first and last samples with app usage info
            for (Object sample : this.samples) {
                // Timer snapshots keep the empty default map and never qualify.
                if (((TrafficSample) sample).appUsage != null && !((TrafficSample) sample).appUsage.isEmpty())
                    ordered_samples.put(((TrafficSample) sample).timestamp, (TrafficSample) sample);
            }

            // Two distinct timestamps are needed to measure growth between the endpoints.
            if (ordered_samples.size() > 1) {
                // Detailed report for best UID for both endpoints
                TrafficSample first_sample = (TrafficSample) ordered_samples.firstEntry().getValue();
                TrafficSample last_sample = (TrafficSample) ordered_samples.lastEntry().getValue();
                Integer best_uid = this.findBestUid(first_sample, last_sample);
                // Nothing is written when no uid grew between the two endpoints.
                if (best_uid != null) {
                    this.appendAppData(builder, first_sample, best_uid);
                    this.appendAppData(builder, last_sample, best_uid);
                }
            }
        }
    }

    private int findPeakIndex(int intervals) {
        // Splits the samples into segments and returns the point where the burst fades. For
        // example, 50 samples and 4 intervals give bounds 0, 12, 24, 36, 49. With segment totals
        // 4000000, 3000000 and 1500000, segment 2 is the first below half of segment 0, so the
        // result is 24.
        int time_range = this.samples.size();
        // With no more samples than intervals, the result is 0.
        if (time_range <= intervals)
            return 0;
        if (intervals > 0) {
            int[] interval_bounds = new int[intervals + 1];
            interval_bounds[0] = 0;
            // The last bound is pinned to the final sample, so the last segment takes the
            // remainder of the integer division.
            interval_bounds[intervals] = time_range - 1;
            int interval = time_range / intervals;

            for (int last_iteration = 1; last_iteration < interval_bounds.length - 1; ++last_iteration) {
                interval_bounds[last_iteration] = last_iteration * interval;
            }

            long[] total_traffic = new long[interval_bounds.length - 1];

            int iteration;
            for (iteration = 0; iteration < total_traffic.length; ++iteration) {
                total_traffic[iteration] += ((TrafficSample) this.samples.get(interval_bounds[iteration + 1])).rxBytes - ((TrafficSample) this.samples.get(interval_bounds[iteration])).rxBytes;
                total_traffic[iteration] += ((TrafficSample) this.samples.get(interval_bounds[iteration + 1])).txBytes - ((TrafficSample) this.samples.get(interval_bounds[iteration])).txBytes;
            }

            if (this.isTrendSignificant(intervals, interval_bounds)) {
                for (iteration = 1; iteration < interval_bounds.length - 1; ++iteration) {
                    if (total_traffic[0] > 2L * total_traffic[iteration])
                        return interval_bounds[iteration];
                }

                // When no segment fades, the result is the sample count, covering the whole
                // session.
                return interval_bounds[interval_bounds.length - 1] + 1;
            }
        }

        // Also reached when the first segment is not significant, so the time series then has no
        // rows.
        return 0;
    }

    private Integer findBestUid(TrafficSample start, TrafficSample end) {
        Integer best_uid = null;
        long max_delta = 0L;

        // Only uids present at both endpoints are considered, and the one with the largest
        // positive rx+tx growth wins. max_delta starts at 0, so uids that did not grow are never
        // chosen and the result can be null; a tie keeps the uid met first.
        for (Object curr_entry : end.appUsage.entrySet()) {
            if (start.appUsage.containsKey(((Map.Entry) curr_entry).getKey())) {
                AppUsage curr_usage = (AppUsage) start.appUsage.get(((Map.Entry) curr_entry).getKey());
                long curr_delta = ((AppUsage) ((Map.Entry) curr_entry).getValue()).rxBytes - curr_usage.rxBytes + (((AppUsage) ((Map.Entry) curr_entry).getValue()).txBytes - curr_usage.txBytes);
                if (curr_delta > max_delta) {
                    max_delta = curr_delta;
                    best_uid = (Integer) ((Map.Entry) curr_entry).getKey();
                }
            }
        }

        return best_uid;
    }

    private void countSample() {
        long current_day = DateFormatter.startOfDay(DeviceInfo.getCurrentTimeMillis());
        // A new day replaces the single stored entry with a zero count before the increment.
        if (!this.appCounts.containsKey(Long.valueOf(current_day))) {
            this.appCounts.clear();
            this.appCounts.put(current_day, 0);
        }

        int cnt = ((Integer) this.appCounts.get(current_day)).intValue();
        this.appCounts.put(current_day, cnt + 1);
    }

    /**
     * Decides whether the collected samples are sufficient to produce a report.
     */
    private boolean hasEnoughData() {
        // Needs at least 1000 ms between the first and last samples and at least 3000000 received
        // or 1000000 sent bytes; a single sample spans 0 ms and fails.
        if (this.samples.isEmpty()) {
            return false;
        } else {
            int count = this.samples.size();
            TrafficSample first = (TrafficSample) this.samples.get(0);
            TrafficSample last = (TrafficSample) this.samples.get(count - 1);
            return last.timestamp - first.timestamp >= 1000L && (last.rxBytes - first.rxBytes >= 3000000L || last.txBytes - first.txBytes >= 1000000L);
        }
    }

    private boolean isThresholdExceeded(TrafficSample prev, TrafficSample curr) {
        if (prev != null && curr != null) {
            long current_day = DateFormatter.startOfDay(DeviceInfo.getCurrentTimeMillis());
            // More than 5 reports today blocks new sessions whatever the traffic.
            if (this.appCounts.containsKey(current_day) && (Integer) this.appCounts.get(current_day) > 5) {
                return false;
            } else {
                long rxDiff = curr.rxBytes - prev.rxBytes;
                long txDiff = curr.txBytes - prev.txBytes;
                // Otherwise the check passes only when growth exceeds 1000000 received or 500000
                // sent bytes: 1200000 rx with 0 tx returns true.
                if (rxDiff <= 1000000L && txDiff <= 500000L) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    private void reset() {
        // appendTo calls this once the pending reports have been written out.
        this.reports.clear();
        // A running session keeps its samples and state; samples are cleared only when idle.
        if (this.state == TrafficSampler.SamplerState.IDLE) {
            this.samples.clear();
        }
    }

    private void scheduleTask() {
        // The task runs once after 200 ms, and onTaskRun calls this again for each further step.
        this.task = Schedulers.getInstance().schedule(200L, TimeUnit.MILLISECONDS, this::onTaskRun);
    }

    private void finishCollection(boolean reset) {
        // Acts only in RUNNING, i.e. after at least one timer run. The state is left unchanged, so
        // startSampling does nothing until resetBaseline sets IDLE.
        if (this.state == TrafficSampler.SamplerState.RUNNING) {
            if (this.task != null) {
                this.task.cancel();
            }

            if (!reset) {
                // The session closes with a full sample that carries the POST network report.
                this.current = this.createSample(NetworkReportBuilder.ReportPhase.POST);
                this.addSample(this.current);
                this.reportBatch();
            }

            // Samples are cleared on both paths, so each session is reported at most once.
            this.samples.clear();
        }
    }

    private void reportBatch() {
        if (this.hasEnoughData()) {
            // The daily count is raised before building, so a report whose building fails still
            // counts.
            this.countSample();
            int peak_pos = this.findPeakIndex(4);
            StringBuilder builder = new StringBuilder();
            // The layout is e{ n{peak index}, then the summary, time series and details }, with
            // the closing brace added in finally.
            builder.append("e{");

            try {
                builder.append("n{").append(peak_pos).append("}");
                this.appendSummary(builder);
                this.appendTimeSeries(builder, peak_pos);
                this.appendDetails(builder);
            } catch (Exception error) {
                Monitor.logError(error);
            } finally {
                builder.append("}");
            }

            this.reports.add(builder.toString());
        }
    }

    /**
     * Bare reading used by timer runs and baseline checks; it has no app usage, network report or
     * radio context.
     */
    private TrafficSample takeSnapshot() {
        TrafficSample sample = new TrafficSample();
        sample.timestamp = DeviceInfo.getCurrentTimeMillis();
        sample.rxBytes = TrafficStats.getTotalRxBytes();
        sample.txBytes = TrafficStats.getTotalTxBytes();
        return sample;
    }

    private TrafficSample createSample(NetworkReportBuilder.ReportPhase stage) {
        TrafficSample sample = this.takeSnapshot();
        sample.appUsage = this.sessionState.getAppUsage();
        sample.background = NetworkUtils.isNetworkTypeAvailable(false);
        sample.cellLocation = this.cellLocation;
        // When the cached identity has no operator, the carrier name is an empty string.
        sample.carrierName = sample.cellLocation.getOperator() != null ? sample.cellLocation.getOperator().getOperatorName() : "";
        sample.notes = this.roaming;
        sample.deviceState = this.signal != null ? this.signal.toJson() : new JsonBuilder();
        sample.mode = this.cellLocation.getMode();
        sample.network = NetworkReportBuilder.buildTimedReport(stage);
        return sample;
    }

    @Override
    public void onSignalStrength(CellIdentityInfo cellLocation, int signal) {
        // Only DATA-domain identities replace the cache, while the roaming flag is refreshed on
        // every call.
        if (cellLocation.hasDomain(RadioState.Domain.DATA)) {
            this.cellLocation = cellLocation;
        }

        this.roaming = NetworkUtils.isSimReady();
    }

    @Override
    public void onCellInfo(CellLocationInfo roCellLocation, int signalLevel) {
        if (roCellLocation.hasDomain(RadioState.Domain.DATA)) {
            this.signal = roCellLocation;
        }
    }

    void appendTo(StringBuilder builder) {
        // When no report is pending, nothing is written and no state changes. Otherwise all
        // reports are joined inside bgds{...} and then dropped through reset().
        if (!this.reports.isEmpty()) {
            builder.append("bgds{");
            Iterator itr = this.reports.iterator();

            while (true) {
                if (!itr.hasNext()) {
                    builder.append("}");
                    break;
                }

                String report = (String) itr.next();
                builder.append(report);
            }

            this.reset();
        }
    }

    void resetBaseline() {
        // Forcing IDLE is what allows startSampling to run again after a finished session.
        this.current = this.takeSnapshot();
        this.state = TrafficSampler.SamplerState.IDLE;
    }

    boolean isIdleAndChanged() {
        // Compares the baseline with a fresh snapshot, and never triggers while a session is
        // starting or running.
        if (this.state == TrafficSampler.SamplerState.IDLE) {
            TrafficSample snapshot = this.takeSnapshot();
            return this.isThresholdExceeded(this.current, snapshot);
        } else {
            return false;
        }
    }

    /**
     * Starts a sampling session if the sampler is idle.
     */
    public void startSampling() {
        // Ignored unless IDLE, so repeated triggers during a session start nothing.
        if (this.state != TrafficSampler.SamplerState.IDLE) {
            return;
        }

        this.state = TrafficSampler.SamplerState.STARTING;
        this.sessionState.begin();
        this.startTime = DeviceInfo.getElapsedRealtime();
        // The PRE sample is the first element and carries the full context; later timer samples
        // carry only counters.
        this.addSample(this.createSample(NetworkReportBuilder.ReportPhase.PRE));
        this.scheduleTask();
    }

    /**
     * Stops the sampling process and collects the reports.
     */
    public void stopSampling() {
        this.finishCollection(false);
    }

    /**
     * Stops the sampling process without reporting.
     */
    public void stopAndReport() {
        this.finishCollection(true);
    }
}
