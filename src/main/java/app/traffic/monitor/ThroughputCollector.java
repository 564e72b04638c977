/*
 * Measures the throughput of a multi-stream download or upload test and turns it into progress
 * messages, limit-based stopping and a packed per-interval table. Worker tasks, one per thread,
 * append per-transfer records to their own SampleBuffer and call isDone, which recomputes progress
 * and offers each new highest percentage to a queue. A single polling thread takes those values,
 * merges buffered records from all streams into Bucket samples, reads system traffic counters and
 * posts throughput values to the Handler. The run ends when the queue delivers the stop signal
 * (from stop or from the last worker reporting via onError) or when a poll times out with a limit
 * reached. reset and startThread must run before the worker threads start, because workers are
 * handed the fresh buffers and feed the queue.
 */
package app.traffic.monitor;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import app.device2.DeviceInfo;
import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import throughput.SkipMode;
import com.lanberio.util.DataTable;
import com.lanberio.util.HashUtil;
import com.lanberio.util.Log2;
import app.time.DateFormatter;
import app.speedtest.DownlinkServer;
import app.speedtest.UplinkServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ThroughputCollector implements UploadListener {
    /**
     * Sentinel put on the queue to end the polling loop; compared with equals, so boxing identity
     * does not matter.
     */
    private static final Integer stopSignal = -999;
    private final Handler handler;
    private final BaseTask[] tasks;
    private final Thread[] threads;
    private final JsonBuilder logs = new JsonBuilder();
    private final LimitState limitState = new LimitState();
    /**
     * Carries progress percentages from updateLimits and the stop signal to pollLoop; offer drops
     * a value when all 100 slots are full.
     */
    private final ArrayBlockingQueue queue;
    /**
     * Synchronized because worker tasks receive this list and can add to it while pollLoop adds a
     * FailureResult.
     */
    private final List results;

    // Highest throughput first, null entries last.
    private final Comparator descendingByRate = (Comparator<Bucket>) (a, b) -> {
		if (a == null || b == null) {
			if (a == null && b == null) {
				return 0;
			}
			return a == null ? 1 : -1;
		}
		if (b.throughput == a.throughput) {
			return 0;
		}
		return a.throughput > b.throughput ? -1 : 1;
	};
    private String logTag;
    private boolean isDownlink;
    private boolean running;
    private String streamName;
	private SkipMode skipMode;
    private int threadCount = 2;
    private int sampleCount, entryCount, bucketCount;
    /**
     * previousCount holds the byte total of the previous uplink interval, paired with the next
     * interval's duration in takeSample.
     */
    private int errorCodes[], previousCount, lastThroughput;
    private long baseTime, minStartTime, startTime, startUptime;
    private String errorMessages[];
    /**
     * Parallel snapshots of the system traffic counters and the clock, indexed by sampleCount;
     * slot 0 stays 0 until written, which setSample uses to detect an empty slot.
     */
    private long totalBytes[], mobileBytes[], timestamps[];
    /**
     * samples holds one Bucket per recorded interval in order; buckets are preallocated and
     * overwritten by bucketSamples on each call.
     */
    private Bucket samples[], buckets[];
    private int durationLimit, maxProgress;
    private long dataLimit;
    /**
     * Counted down by onError; reaching zero means every worker has reported and the run is
     * stopped.
     */
    private int pendingWorkers;
    private final SampleBuffer[] buffers;

    public ThroughputCollector(Handler handler, int threadCount, SkipMode skipMode, boolean isDownlink, int durationLimit) {
        this.handler = handler;
        this.skipMode = skipMode;
        this.threadCount = threadCount;
        this.isDownlink = isDownlink;
        this.logTag = isDownlink ? "RO.STCollectorDL" : "RO.STCollectorUL";
        this.buffers = new SampleBuffer[threadCount];
        this.tasks = new BaseTask[threadCount];
        this.threads = new Thread[threadCount];
        this.errorCodes = new int[threadCount];
        this.errorMessages = new String[threadCount];
        // All five per-run arrays hold 150 entries, which caps the number of recorded intervals;
        // later samples are dropped by the bounds checks.
        this.totalBytes = new long[150];
        this.mobileBytes = new long[150];
        this.timestamps = new long[150];
        this.samples = new Bucket[150];
        this.buckets = new Bucket[150];

        for(int i = 0; i < this.buckets.length; ++i) {
            this.buckets[i] = new Bucket();
        }

        this.queue = new ArrayBlockingQueue(100);
        this.results = Collections.synchronizedList(new ArrayList(threadCount));
        this.durationLimit = durationLimit;
    }

    private int skipBest10Worst40Throughput(int minTotal) {
        return this.computeThroughput(0.1D, 0.4D, minTotal);
    }

    private int skipBest10Worst30Throughput(int minTotal) {
        return this.computeThroughput(0.1D, 0.3D, minTotal);
    }

    /**
     * With fewer than 10 grouped buckets there is too little data to trim, so the plain average
     * over all samples is returned. Otherwise a copy of the used buckets is sorted fastest first
     * and trimmed, leaving the shared buckets array in insertion order.
     */
    private int computeThroughput(double bestShare, double worstShare, int minTotal) {
        int totalBytes = this.bucketSamples();
        if(this.bucketCount < 10) {
            return calcThroughput(this.samples, 0, this.entryCount, minTotal);
        } else {
            Bucket[] sorted = new Bucket[this.bucketCount];
            System.arraycopy(this.buckets, 0, sorted, 0, this.bucketCount);
            Arrays.sort(sorted, this.descendingByRate);
            return trimmedThroughput(sorted, totalBytes, bestShare, worstShare);
        }
    }

    /**
     * Bucket byteCount holds an interval duration and weightedBytes its byte count, so this
     * returns 8 × bytes / duration over the inclusive range. The range end is clamped to the last
     * index and null slots are skipped, so callers may pass entryCount as the end. minTotal sets a
     * floor on the divisor: with 300 bytes over 500 duration units and minTotal 750, the result is
     * 300×8/750 = 3 instead of 4.
     */
    private static int calcThroughput(Bucket[] entries, int from, int to, int minTotal) {
        from = Math.max(0, from);
        to = Math.min(entries.length - 1, to);
        int sumBytes = 0;
        int sumWeighted = 0;

        for(int i = from; i <= to; ++i) {
            Bucket bucket = entries[i];
            if(bucket != null) {
                sumBytes += bucket.byteCount;
                sumWeighted += bucket.weightedBytes;
            }
        }

        int divisor = Math.max(sumBytes, minTotal);
        if(divisor > 0) {
            return (int) (((double) sumWeighted * 8.0D) / (double) divisor);
        } else {
            return 0;
        }
    }

    // Skips the best share of the sorted buckets, then averages until the middle share is covered.
    private static int trimmedThroughput(Bucket[] sorted, int total, double bestShare, double worstShare) {
        float totalValue = total;
        int skipLimit = (int) (bestShare * totalValue);
        int keepLimit = (int) ((1.0D - bestShare - worstShare) * totalValue);
        // With a zero skip limit no bucket is skipped; without this check the first bucket would
        // be discarded because skipped starts at 0 but is only tested after adding.
        boolean skipping = skipLimit > 0;
        int skipped = 0;
        int kept = 0;
        int keptWeighted = 0;

        for (Bucket bucket : sorted) {
            if (skipping) {
                skipped += bucket.byteCount;
                if (skipped >= skipLimit) {
                    skipping = false;
                }
            } else {
                kept += bucket.byteCount;
                keptWeighted += bucket.weightedBytes;
                if (kept >= keepLimit) {
                    break;
                }
            }
        }

        if(kept > 0) {
            return (int) ((double)keptWeighted * 8.0D / kept);
        } else {
            return 0;
        }
    }

    /**
     * Any SkipMode other than the two trimmed ones falls back to the untrimmed average, which
     * ignores minTotal.
     */
    private int throughputForMode(int minTotal) {
        switch(this.skipMode) {
            case SKIP_BEST10_WORST40:
                return this.skipBest10Worst40Throughput(minTotal);
            case SKIP_BEST10_WORST30:
                return this.skipBest10Worst30Throughput(minTotal);
            default:
                return this.getThroughput();
        }
    }

    /**
     * Called by pollLoop for each progress value. The counter snapshot and the bucket are stored
     * independently, each only while its array has room.
     */
    private void recordSample(int progress) {
        Bucket sample;
        if((sample = this.takeSample()) != null) {
            if(this.sampleCount >= 0 && this.sampleCount < this.timestamps.length) {
                this.timestamps[this.sampleCount] = DeviceInfo.getElapsedRealtime();
                if(this.isDownlink) {
                    this.totalBytes[this.sampleCount] = TrafficStats.getTotalRxBytes();
                    this.mobileBytes[this.sampleCount] = TrafficStats.getMobileRxBytes();
                } else {
                    this.totalBytes[this.sampleCount] = TrafficStats.getTotalTxBytes();
                    this.mobileBytes[this.sampleCount] = TrafficStats.getMobileTxBytes();
                }

                ++this.sampleCount;
            }

            if(this.entryCount >= 0 && this.entryCount < this.samples.length) {
                this.samples[this.entryCount++] = sample;
            }

            int minTotal = this.isDownlink? 0:750;
            // Recent throughput over the last 15 entries; entryCount itself is included in the
            // range but is normally an empty slot and is skipped.
            this.lastThroughput = calcThroughput(this.samples, this.entryCount - 15, this.entryCount, minTotal);
            // Payload order matters to the Handler: progress percentage, recent throughput,
            // throughput for the configured SkipMode. Message code 101 is downlink and 201 uplink.
            int[] values = new int[]{progress, this.lastThroughput, this.throughputForMode(minTotal)};
            Message message = this.handler.obtainMessage(this.isDownlink? 101 : 201, values);
            message.sendToTarget();
        }

    }

    /**
     * Builds one interval across all streams. Each buffer offers its first unread record ending at
     * least 100 duration units after baseTime; the latest of those becomes the cut-off, and every
     * unread record ending at or before it, in every buffer, is consumed. Example: baseTime 1000,
     * buffer A ends at 1050 and 1120, buffer B at 1130: A offers 1120, B offers 1130, so all three
     * records are summed and the interval lasts 130. Returns null when no buffer has a ready
     * record yet.
     */
    private Bucket takeSample() {
        if(this.baseTime == 0L) {
            // The first interval starts at the earliest start time seen in any buffer.
            this.baseTime = this.findMinStartTime();
        }

        long readyTime = 0L;

        for(int i = 0; i < this.threadCount; ++i) {
            long ready = findFirstReady(this.buffers[i], this.baseTime, 100);
            // A buffer with nothing ready returns 0, which is ignored unless every buffer returns
            // 0.
            if(readyTime == 0L) {
                readyTime = ready;
            }

            if(ready > readyTime) {
                readyTime = ready;
            }
        }

        if(readyTime <= 0L) {
            return null;
        } else {
            int bytes = 0;

            for(int i = 0; i < this.threadCount; ++i) {
                SampleBuffer buffer;
                int size = (buffer = this.buffers[i]).size;

                while(buffer.readIndex < size) {
                    if(buffer.ends[buffer.readIndex] > readyTime) {
                        break;
                    }

                    bytes += buffer.sizes[buffer.readIndex];
                    buffer.readIndex++;
                }
            }

            int duration = (int)(readyTime - this.baseTime);
            Bucket bucket = new Bucket();
            if(this.isDownlink) {
                bucket.setValues(duration, bytes);
            } else {
                bucket.setValues(duration, this.previousCount);
                this.previousCount = bytes;
            }

            // baseTime only advances for a positive duration, so a zero-length interval is merged
            // into the next one.
            if(duration > 0) {
                this.baseTime = readyTime;
            }

            return bucket;
        }
    }

    /**
     * Runs on the thread created by startThread. A one-second poll timeout doubles as a watchdog:
     * limits are rechecked, and the run is ended with a FailureResult once a limit is reached or
     * the wall time since start exceeds twice the duration limit. Exceptions are swallowed and the
     * loop continues.
     */
    private void pollLoop() {
        Thread current = Thread.currentThread();

        while(this.running && !current.isInterrupted()) {
            try {
                Integer progress;
                if((progress = (Integer)this.queue.poll(1000L, TimeUnit.MILLISECONDS)) == null) {
                    int elapsed = (int)(DeviceInfo.getElapsedRealtime() - this.startUptime);
                    this.updateLimits();
                    if(this.limitState.isLimitReached() || elapsed > this.durationLimit * 2) {
                        this.results.add(this.buildResult(elapsed, this.limitState));
                        this.finish();
                        break;
                    }
                }

                // On a timeout progress is null, so this check and the next one pass through.
                if(stopSignal.equals(progress)) {
                    this.finish();
                    break;
                }

                if(progress != null) {
                    this.recordSample(progress);
                }
            } catch (Exception e) {
                ;
            }
        }

        this.running = false;
    }

    /**
     * Gives every stream a fresh 2048-entry buffer and clears all per-run state, so it has to run
     * before tasks are built with those buffers. The buckets array is not cleared because
     * bucketSamples overwrites what it uses.
     */
    private void reset() {
        for(int i = 0; i < this.threadCount; ++i) {
            this.buffers[i] = new SampleBuffer(2048);
        }

        Arrays.fill(this.timestamps, 0L);
        Arrays.fill(this.totalBytes, 0L);
        Arrays.fill(this.mobileBytes, 0L);
        Arrays.fill(this.samples, null);
        Arrays.fill(this.errorCodes, 0);
        Arrays.fill(this.errorMessages, null);
        this.sampleCount = 0;
        this.entryCount = 0;
        this.previousCount = 0;
        this.pendingWorkers = this.threadCount;
        this.maxProgress = 0;
        this.baseTime = 0L;
        this.minStartTime = 0L;
        this.queue.clear();
    }

    private void startThread() {
        // running is set before the thread starts so the loop condition is already true when
        // pollLoop begins; a second call while a loop is running does nothing.
        if(!this.running) {
            ThroughputCollector collector = this;
            Thread thread = new Thread(() -> {
                collector.pollLoop();
            });
            this.running = true;
            thread.start();
        }

    }

    /**
     * Writes "mul{threads#elapsed#totalBytes" followed by one "|start#end#records#duration#bytes"
     * group per stream and a closing brace.
     */
    private void appendState(StringBuilder builder) {
        builder.append("mul{");
        builder.append(this.threadCount);
        builder.append("#");
        builder.append(this.getElapsedTime());
        builder.append("#");
        builder.append(this.getTotalBytes());

        for(int i = 0; i < this.threadCount; ++i) {
            builder.append("|");
            builder.append(this.buffers[i].startTime);
            builder.append("#");
            builder.append(this.buffers[i].endTime);
            builder.append("#");
            builder.append(this.buffers[i].size);
            builder.append("#");
            builder.append(this.buffers[i].totalDuration);
            builder.append("#");
            builder.append(this.buffers[i].totalBytes);
        }

        builder.append("}");
    }

    /**
     * Caches the earliest nonzero buffer start time once one exists; buffers that have not
     * recorded anything (start time 0) are ignored, and 0 is returned and not cached while none
     * has started.
     */
    private long findMinStartTime() {
        long minTime;
        if((minTime = this.minStartTime) > 0L) {
            return minTime;
        } else {
            minTime = 0L;

            for(int i = 0; i < this.threadCount; ++i) {
                long start;
                if((start = this.buffers[i].startTime) > 0L && (minTime == 0L || start < minTime)) {
                    minTime = start;
                }
            }

            this.minStartTime = minTime;
            return minTime;
        }
    }

    /**
     * Takes whichever of time and data is further along, capped at 100. Example: durationLimit
     * 10000 and elapsed 2500 give 25, dataLimit 1000000 and 400000 bytes give 40, so 40 is
     * returned.
     */
    private int computeProgress(int elapsed, int bytes) {
        int durationProgress = (int)(100.0D * (double)elapsed / (double)this.durationLimit);
        int dataProgress = (int)(100.0D * (double)bytes / (double)this.dataLimit);
        return Math.min(100, Math.min(100, Math.max(durationProgress, dataProgress)));
    }

    /**
     * Adds one "log" entry per task slot, tagged with its stream index; it runs in finish before
     * interruptTasks clears the slots.
     */
    private void reportLogs() {
        if(this.tasks != null && this.tasks.length > 0) {
            for(int i = 0; i < this.tasks.length; ++i) {
                JsonBuilder taskLog = this.logOf(this.tasks[i]);
                taskLog.put("stream", i);
                this.logs.putObject("log", taskLog);
            }

        }
    }

    /**
     * Cancels and interrupts each worker and clears its slot, so a later call skips streams
     * already cleaned up.
     */
    private void interruptTasks() {
        Log2.logDebug(this.logTag, "cleanUp()");

        for(int i = 0; i < this.threadCount; ++i) {
            if(this.tasks[i] != null) {
                Log2.logDebug(this.logTag, "interrupt task " + i);
                this.tasks[i].cancel();
                this.tasks[i] = null;
            }

            if(this.threads[i] != null) {
                try {
                    Log2.logDebug(this.logTag, "interrupt thread " + i);
                    this.threads[i].interrupt();
                    this.threads[i] = null;
                } catch (Exception e) {
                    ;
                }
            }
        }

    }

    /**
     * Groups consecutive samples into buckets of at least 200 duration units with some bytes; the
     * last sample always closes a bucket. Example: durations 80, 90, 60 with bytes give one bucket
     * of 230. Returns the summed duration, which trimmedThroughput uses as the total to take
     * shares of.
     */
    private int bucketSamples() {
        this.bucketCount = 0;
        final int BUCKET_SIZE = 200;
        int totalBytes = 0;
        int bucketBytes = 0;
        int bucketWeighted = 0;

        for(int i = 0; i < this.entryCount; ++i) {
            Bucket bucket;
            totalBytes += (bucket = this.samples[i]).byteCount;
            bucketBytes += bucket.byteCount;
            bucketWeighted += bucket.weightedBytes;
            if(bucketBytes >= BUCKET_SIZE && bucketWeighted > 0 || i == this.entryCount - 1) {
                this.buckets[this.bucketCount++].setValues(bucketBytes, bucketWeighted);
                bucketBytes = 0;
                bucketWeighted = 0;
            }
        }

        return totalBytes;
    }

    /**
     * Posts the final recent throughput with code 102/202 on success or 103/203 when an error code
     * is set, then stops the workers.
     */
    private void finish() {
        Log2.logDebug(this.logTag, "done()");
        this.reportLogs();
		int what;
        if(this.getErrorCode() > 0) {
			what = this.isDownlink? 103 : 203;
        } else {
			what = this.isDownlink? 102 : 202;
        }
		Message msg = this.handler.obtainMessage(what, this.lastThroughput);
        msg.sendToTarget();
        this.interruptTasks();
    }

    /**
     * Span from the earliest stream start to the latest stream end, not wall time since the run
     * began.
     */
    private int getElapsedTime() {
        return (int)(this.findMaxTime() - this.findMinStartTime());
    }

    private long findMaxTime() {
        long maxTime = 0L;

        for(int i = 0; i < this.threadCount; ++i) {
            long end;
            if((end = this.buffers[i].endTime) > 0L && (maxTime == 0L || end > maxTime)) {
                maxTime = end;
            }
        }

        return maxTime;
    }

    /**
     * Scans from the buffer's read position, so already consumed records are never offered again.
     */
    private static long findFirstReady(SampleBuffer buffer, long baseTime, int minGap) {
        int size = buffer.size;

        long end;
        for(int i = buffer.readIndex; i < size; ++i) {
            if((int)((end = buffer.ends[i]) - baseTime) >= minGap) {
                return end;
            }
        }

        return 0L;
    }

    /**
     * Reports which limit was hit; when neither was, the run ended on the watchdog, so the elapsed
     * wall time and twice the duration limit are reported.
     */
    private FailureResult buildResult(int elapsed, LimitState limits) {
        if(limits.isDataLimitReached()) {
            return (new FailureResult(FailureResult.Reason.DATA_LIMIT_REACHED)).withExtras(limits.dataUsed, limits.dataLimit);
        } else if(limits.isDurationLimitReached()) {
            return (new FailureResult(FailureResult.Reason.DURATION_LIMIT_REACHED)).withExtras(limits.durationUsed, limits.durationLimit);
		} else return new FailureResult(FailureResult.Reason.DURATION_LIMIT_REACHED).withExtras(elapsed, durationLimit * 2);
    }

    private JsonBuilder logOf(BaseTask task) {
        if(task instanceof DownloadTask) {
            return ((DownloadTask)task).getTrafficRecord();
        } else {
            return (task instanceof UploadTask) ? ((UploadTask)task).getStats(): new JsonBuilder();
        }
    }

    public int getSkipBest10Worst40Throughput() {
        return this.skipBest10Worst40Throughput(-1);
    }

    public int getSkipBest10Worst30Throughput() {
        return this.skipBest10Worst30Throughput(-1);
    }

    public int getThroughput() {
        return calcThroughput(this.samples, 0, this.entryCount, -1);
    }

    public int getThroughputForMode() {
        return this.throughputForMode(-1);
    }

    public String getStreamName() {
        return this.streamName;
    }

    /**
     * Also reached through isDone, so each worker check refreshes the limit state and can push a
     * new progress value to the queue.
     */
    boolean isLimitReached() {
        this.updateLimits();
        return this.limitState.isLimitReached();
    }

    public int getTotalBytes() {
        int total = 0;

        for(int i = 0; i < this.threadCount; ++i) {
            total += this.buffers[i].totalBytes;
        }

        return total;
    }

    /**
     * Progress is queued only when it rises, so pollLoop records at most one sample per percentage
     * point, at most 100 per run.
     */
    void updateLimits() {
        LimitState limits = this.limitState;
        limits.dataLimit = this.dataLimit;
        limits.durationLimit = this.durationLimit;
        int elapsed = this.getElapsedTime();
        int bytes = this.getTotalBytes();
        int progress = this.computeProgress(elapsed, bytes);
        if(progress > this.maxProgress) {
            this.maxProgress = progress;

            try {
                this.queue.offer(progress);
            } catch (Exception e) {
                ;
            }
        }

        limits.dataUsed = bytes;
        limits.durationUsed = elapsed;
    }

    /**
     * Starts an upload run: the clock and state are reset, the polling thread is started, then one
     * UploadTask per stream is created with its buffer and server path, and all threads are
     * started only after every task exists.
     */
    public void startTransfer(UplinkServer server, long dataLimit) {
        this.startTime = DeviceInfo.getCurrentTimeMillis();
        this.startUptime = DeviceInfo.getElapsedRealtime();
        this.reset();
        this.startThread();
        this.dataLimit = dataLimit;
        this.streamName = server.getTestUrl();
        int i = 0;

        for(; i < this.threadCount; ++i) {
            this.tasks[i] = new UploadTask(this, this.buffers[i], server.getPath(i), this.results);
            this.threads[i] = new Thread(this.tasks[i]);
        }

        i = 0;

        while(i < this.threadCount) {
            this.threads[i].start();
            ++i;
        }

    }

    /**
     * Writes a counter snapshot into a fixed slot only if that slot is still empty, so a repeated
     * stage index keeps the first values; sampleCount grows to cover the slot.
     */
    void setSample(int index, long timestamp, long total, long mobile) {
        if(index >= 0 && index < this.totalBytes.length && this.totalBytes[index] == 0L) {
            this.timestamps[index] = timestamp;
            this.totalBytes[index] = total;
            this.mobileBytes[index] = mobile;
            this.sampleCount = Math.max(this.sampleCount, index + 1);
        }
    }

    /**
     * Appends a counter snapshot after the last used slot; once all 150 slots are used further
     * snapshots are dropped.
     */
    void addSample(long timestamp, long total, long mobile) {
        if(this.sampleCount >= 0 && this.sampleCount < this.timestamps.length) {
            this.timestamps[this.sampleCount] = timestamp;
            this.totalBytes[this.sampleCount] = total;
            this.mobileBytes[this.sampleCount] = mobile;
            this.sampleCount++;
        }

    }

    @Override
    public void markStage(int stage, long timestamp, long total, long mobile) {
        this.setSample(stage, timestamp, total, mobile);
    }

    @Override
    public void markResponse(long timestamp, long total, long mobile) {
        this.addSample(timestamp, total, mobile);
    }

    @Override
    public boolean isDone() {
        return this.isLimitReached();
    }

    /**
     * Worker completion goes through onError, so each worker, successful or not, counts down
     * pendingWorkers.
     */
    @Override
    public void onFinished(int code, String message) {
        this.onError(code, message);
    }

    /**
     * Appends the state summary, the start date and a table whose columns are packed big-endian by
     * DataOutputStream and Base64-encoded without line breaks. Rows are four leading counter-delta
     * rows, one row per sample, and for uplink two closing rows.
     */
    public void writeTable(StringBuilder destination) {
        this.appendState(destination);
        int bufferSize = this.isDownlink? 131072:1024;
        String tableName = this.isDownlink? "TableDL" : "TableUL";
        int extraRows;
        if(this.isDownlink) {
            extraRows = 0;
        } else {
            extraRows = 2;
        }

        ByteArrayOutputStream delayBuffer = null;
        ByteArrayOutputStream bufBuffer = null;
        ByteArrayOutputStream apiBuffer = null;
        ByteArrayOutputStream apimobileBuffer = null;
        ByteArrayOutputStream bufRequestedBuffer = null;
        DataOutputStream delayOut = null;
        DataOutputStream bufOut = null;
        DataOutputStream apiOut = null;
        DataOutputStream apimobileOut = null;
        DataOutputStream bufRequestedOut = null;

        try {
            // Only used to presize the byte buffers: 2 bytes per row for the 16-bit delay column,
            // 4 for each 32-bit column.
            int rowCount = this.entryCount + 4 + extraRows;
            destination.append("dt{").append(DateFormatter.format(this.startTime)).append("}");
            delayBuffer = new ByteArrayOutputStream(rowCount * 2);
            bufBuffer = new ByteArrayOutputStream(rowCount * 4);
            apiBuffer = new ByteArrayOutputStream(rowCount * 4);
            apimobileBuffer = new ByteArrayOutputStream(rowCount * 4);
            bufRequestedBuffer = new ByteArrayOutputStream(rowCount * 4);
            delayOut = new DataOutputStream(delayBuffer);
            bufOut = new DataOutputStream(bufBuffer);
            apiOut = new DataOutputStream(apiBuffer);
            apimobileOut = new DataOutputStream(apimobileBuffer);
            bufRequestedOut = new DataOutputStream(bufRequestedBuffer);

            // Leading rows: counter deltas between the first five samples.
            for(int index = 1; index < 5; ++index) {
                delayOut.writeShort((int)(this.timestamps[index] - this.timestamps[index - 1]));
                int apiDelta = (int)(this.totalBytes[index] - this.totalBytes[index - 1]);
                int mobileDelta = (int)(this.mobileBytes[index] - this.mobileBytes[index - 1]);
                bufOut.writeInt(0);
                apiOut.writeInt(apiDelta);
                apimobileOut.writeInt(mobileDelta);
                bufRequestedOut.writeInt(bufferSize);
            }

            // Sample i is paired with the counter change between snapshots i+4 and i+5, matching
            // the offset left by the four leading rows; missing snapshots give 0.
            for(int index = 0; index < this.entryCount; ++index) {
                Bucket bucket = this.samples[index];
                delayOut.writeShort(bucket.byteCount);
                bufOut.writeInt(bucket.weightedBytes);
                int apiDelta;
                int mobileDelta;
                int next = index + 5;
                int previous = index + 4;
                if(next > 0 && next < this.sampleCount) {
                    apiDelta = (int) (this.totalBytes[next] - this.totalBytes[previous]);
                    mobileDelta = (int) (this.mobileBytes[next] - this.mobileBytes[previous]);
                } else {
                    apiDelta = 0;
                    mobileDelta = 0;
                }

                apiOut.writeInt(apiDelta);
                apimobileOut.writeInt(mobileDelta);
                bufRequestedOut.writeInt(bufferSize);
            }

            // Uplink adds two rows for the last two counter samples.
            if(!this.isDownlink) {
                // These rows are written only when the snapshot lies past the sample rows;
                // otherwise placeholders are written. API is -1 or -2 in both cases to mark the
                // row.
                int secondLast = this.sampleCount - 2;
                if(secondLast > this.entryCount && secondLast > 0) {
                    delayOut.writeShort((int)(this.timestamps[secondLast] - this.timestamps[secondLast - 1]));
                    bufOut.writeInt((int)(this.totalBytes[secondLast] - this.totalBytes[secondLast - 1]));
                    apiOut.writeInt(-1);
                    apimobileOut.writeInt((int)(this.mobileBytes[secondLast] - this.mobileBytes[secondLast - 1]));
                    bufRequestedOut.writeInt(bufferSize);
                } else {
                    delayOut.writeShort(0);
                    bufOut.writeInt(0);
                    apiOut.writeInt(-1);
                    apimobileOut.writeInt(-1);
                    bufRequestedOut.writeInt(bufferSize);
                }

                int last = this.sampleCount - 1;
                if(last > this.entryCount && last > 0) {
                    delayOut.writeShort((int)(this.timestamps[last] - this.timestamps[last - 1]));
                    bufOut.writeInt((int)(this.totalBytes[last] - this.totalBytes[last - 1]));
                    apiOut.writeInt(-2);
                    apimobileOut.writeInt((int)(this.mobileBytes[last] - this.mobileBytes[last - 1]));
                    bufRequestedOut.writeInt(bufferSize);
                } else {
                    delayOut.writeShort(0);
                    bufOut.writeInt(0);
                    apiOut.writeInt(-2);
                    apimobileOut.writeInt(-2);
                    bufRequestedOut.writeInt(bufferSize);
                }
            }

            delayOut.flush();
            bufOut.flush();
            apiOut.flush();
            apimobileOut.flush();
            bufRequestedOut.flush();
            DataTable table = new DataTable(tableName, this.entryCount, 4, extraRows);
            table.addColumn("Delay", "ms", "ui16", Base64.encodeToString(delayBuffer.toByteArray(), Base64.NO_WRAP));
            table.addColumn("BUF", "bytes", "i32", Base64.encodeToString(bufBuffer.toByteArray(), Base64.NO_WRAP));
            table.addColumn("API", "bytes", "i32", Base64.encodeToString(apiBuffer.toByteArray(), Base64.NO_WRAP));
            table.addColumn("BUF requested", "bytes", "i32", Base64.encodeToString(bufRequestedBuffer.toByteArray(), Base64.NO_WRAP));
            table.addColumn("APIMobile", "bytes", "i32", Base64.encodeToString(apimobileBuffer.toByteArray(), Base64.NO_WRAP));
            table.appendTo(destination);
        } catch (Exception e) {
            Monitor.logError(e);
        } finally {
            HashUtil.closeQuietly(apiBuffer);
            HashUtil.closeQuietly(bufBuffer);
            HashUtil.closeQuietly(bufRequestedBuffer);
            HashUtil.closeQuietly(delayBuffer);
            HashUtil.closeQuietly(apiOut);
            HashUtil.closeQuietly(apimobileOut);
            HashUtil.closeQuietly(bufOut);
            HashUtil.closeQuietly(bufRequestedOut);
            HashUtil.closeQuietly(delayOut);
        }

    }

    /**
     * put blocks while the queue is full, so the stop signal is queued rather than dropped.
     */
    public void stop() {
        try {
            this.queue.put(stopSignal);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * A positive code is written into every stream slot still at 0, so the first failing stream's
     * code fills all free slots and later codes do not overwrite them. A code of 0 or less only
     * counts the worker down.
     */
    void onError(int code, String message) {
        if(code > 0) {
            for(int i = 0; i < this.threadCount; ++i) {
                if(this.errorCodes[i] == 0) {
                    this.errorCodes[i] = code;
                    this.errorMessages[i] = message;
                }
            }
        }

        int remaining = --this.pendingWorkers;
        if(remaining <= 0) {
            try {
                this.queue.put(stopSignal);
            } catch (Exception e) {
                ;
            }
        }

    }

    public void startStream(DownlinkServer server, long dataLimit) {
        this.startTime = DeviceInfo.getCurrentTimeMillis();
        this.startUptime = DeviceInfo.getElapsedRealtime();
        this.streamName = server.getFullUrl();
        this.reset();
        this.startThread();
        this.dataLimit = dataLimit;
        int i = 0;
        for(;i < this.threadCount; ++i) {
            this.tasks[i] = new DownloadTask(this, this.buffers[i], this.streamName, this.results);
            this.threads[i] = new Thread(this.tasks[i]);
        }
	    for(i = 0; i < this.threadCount; ++i) this.threads[i].start();
    }

    public int getErrorCode() {
        int[] arr = errorCodes;
        int errorCode = 0;
        for(int i = 0, l = arr.length; i < l; i++) {
            errorCode = arr[i];
            if(errorCode <= 0) errorCode = 0;
        }
        return errorCode;
    }

    /**
     * Returns the last non-null message in stream order, or an empty string when no stream
     * reported one.
     */
    public String getErrorMessage() {
        String message = null;
        String[] messages = this.errorMessages;
        int length = messages.length;

        for(int i = 0; i < length; ++i) {
            String current;
            if((current = messages[i]) != null) {
                message = current;
            }
        }

        return message == null ? "" : message;
    }

    public String getLogString() {
        return new JsonBuilder().putObject("connLogs", this.logs).toString();
    }

    public List getResults() {
        return this.results;
    }

    public int getDataLimitMb() {
        // Shifting by 20 divides by 1048576, so 52428800 bytes gives 50.
        return (int)(this.dataLimit >> 20);
    }

    public int getDurationLimitSeconds() {
        return this.durationLimit / 1000;
    }

	/**
	 * Snapshot filled by updateLimits; reaching a limit means used is at or above it, so a zero
	 * limit counts as reached at once.
	 */
	class LimitState {
        long dataUsed = 0;
        long dataLimit = 0;
        int durationUsed = 0;
        int durationLimit = 0;

        boolean isDataLimitReached() {
            return this.dataUsed >= this.dataLimit;
        }

        boolean isDurationLimitReached() {
            return this.durationUsed >= this.durationLimit;
        }

        boolean isLimitReached() {
            return this.isDurationLimitReached() || this.isDataLimitReached();
        }
    }

    /**
     * In this class byteCount is filled with an interval duration and weightedBytes with its byte
     * count (or a grouped sum of both), so throughput is bits per duration unit, and 0 for a zero
     * duration.
     */
    private class Bucket {
        private int byteCount;
        private int weightedBytes;
        private int throughput;

        void setValues(int byteCount, int weightedBytes) {
            this.byteCount = byteCount;
            this.weightedBytes = weightedBytes;
            this.updateThroughput();
        }

        void updateThroughput() {
		    this.throughput = this.byteCount > 0?(int)((double)this.weightedBytes * 8.0D / (double)this.byteCount) : 0;
        }
    }

    /**
     * Per-stream record log written by one worker task and read by the polling thread through
     * readIndex. startTime is the first record's start, endTime the last record's end, and the
     * totals accumulate every record added.
     */
    public class SampleBuffer implements UploadListener.ThroughputSink {
        long startTime;
        long endTime;
        int totalBytes;
        int capacity;
        long[] starts;
        long[] ends;
        int[] sizes;
        int size;
        int totalDuration;
        int readIndex;

        SampleBuffer(int capacity) {
            this.capacity = capacity;
            this.starts = new long[capacity];
            this.ends = new long[capacity];
            this.sizes = new int[capacity];
        }

        public void addSample(long start, long end, int bytes) {
            int newCapacity;
            // When full, all three arrays are doubled together, for example 2048 to 4096, keeping
            // them index-aligned.
            if(this.size >= this.capacity) {
                newCapacity = this.capacity * 2;
                long[] grown;
                System.arraycopy(this.starts, 0, grown = new long[newCapacity], 0, this.starts.length);
                this.starts = grown;
                System.arraycopy(this.ends, 0, grown = new long[newCapacity], 0, this.ends.length);
                this.ends = grown;
                int[] grownSizes;
                System.arraycopy(this.sizes, 0, grownSizes = new int[newCapacity], 0, this.sizes.length);
                this.sizes = grownSizes;
                this.capacity = newCapacity;
            }

            this.starts[this.size] = start;
            this.ends[this.size] = end;
            this.sizes[this.size] = bytes;
            this.totalBytes += bytes;
            this.totalDuration += (int)(end - start);
            if(this.startTime == 0L) {
                this.startTime = start;
            }

            this.endTime = end;
            ++this.size;
        }
    }
}
