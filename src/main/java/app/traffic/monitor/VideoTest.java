/*
 * Runs one video playback measurement and reports it as JSON under "Video". initialize() either
 * starts a StreamListFetcher thread or posts a MediaSource straight to uiHandler as message 706.
 * startVideoTest() takes a source, resets all measurements and prepares the player asynchronously.
 * The MediaPlayer callbacks then drive loading, stall and buffering tracking. Three runnables on
 * the private handler poll byte counts, playback position and stall time. endVideo2() runs the
 * teardown once and stamps the end time, and writeTo() serializes whatever state has been
 * collected by then.
 */
package app.traffic.monitor;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;

import app.calltask.MutedVideoConfig;
import com.lanberio.util.Log2;
import app.config.PlaybackState;
import app.device2.DeviceInfo;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.eventengine.TrafficUsageTracker;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;
import app.reporting.Reportable;
import device.services.ServiceLocator;
import app.stream.MediaSource;
import app.stream.StreamFormat;
import app.stream.StreamListFetcher;
import app.stream.VideoFormat;
import videoevents.VideoEventListener;
import videoevents.VideoEventLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One playback test. It prepares a MediaPlayer, times load, playback and stalls, samples buffering
 * and byte counts, and posts progress to uiHandler. initTime and endTime come from
 * DeviceInfo.getCurrentTimeMillis, while load, completion and sample times come from
 * getElapsedRealtime. Only differences taken within one clock are meaningful.
 */
public class VideoTest implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, VideoEventListener, Reportable, JsonWritable {
    private final Handler uiHandler;
    private MediaPlayer mediaPlayer;
    private PlaybackState config;
    /**
     * Default of 60 seconds. The constructor replaces it only with a positive configured timeout.
     */
    private long timeoutMs = 60000L;
    private final Handler handler;
    private boolean prepared = false;
    private boolean completed = false;
    /**
     * Set in onCompletion and onError when the time from load end to completion differs from the
     * media duration by a second or more.
     */
    private boolean stalled;
    private boolean ended = false;
    private String error;
    private long loadStartTime;
    private long loadEndTime;
    private long completeTime;
    /**
     * Despite the name, this holds mp.getDuration() taken at completion, error or end, not the
     * time actually watched.
     */
    private int playedDuration = 0;
    private int position = 0;
    private int bufferedPercent;
    /**
     * Four parallel arrays of 180 entries, filled one index at a time by recordSample and cleared
     * to 0 by startVideoTest.
     */
    private Integer[] positionSamples;
    private Integer[] bufferSamples;
    private Integer[] timeSamples;
    private Integer[] playTimeSamples;
    /**
     * Keeps counting past 180 even though writes stop there.
     */
    private int sampleIndex;
    private Uri uri = null;
    private JsonBuilder extraParams = new JsonBuilder();
    private JsonBuilder extraParamsB = new JsonBuilder();
    private MediaSource streamInfo = null;
    private boolean buffering = false;
    private int stallCount = 0;
    private long stallTimeMs = 0L;
    private long lastStallCheck = 0L;
    private long startBytes = 0L;
    private int networkType = -1;
    private long bytesTransferred = 0L;
    private long lastBytes = 0L;
    private long lastSampleTime = 0L;
    private List bitrateSamples;
    private long initTime = 0L;
    private long endTime = 0L;
    private final VideoEventLog eventLog;
    /**
     * Fixed at construction: true on Wi-Fi selects the device-wide TrafficStats totals, otherwise
     * per-network counters from TrafficUsageTracker.
     */
    private boolean useTrafficStats = false;
    private boolean muteOnStart = false;
    /**
     * Stays -1 until onPrepared reads the media duration.
     */
    private int duration = -1;

    /**
     * Repolls byte counts every 500 ms once onDataActivity first schedules it. onTestEnd and
     * endVideo2 remove it.
     */
    private final Runnable bytesTask = new Runnable() {
        @Override
        public void run() {
            VideoTest.this.onDataActivity(3, ServiceLocator.getDataSubscriptionInfo().getSubscriptionId());
            VideoTest.this.handler.postDelayed(this, 500L);
        }
    };
    /**
     * Posts the current position as message 717. It reschedules itself only while playing, so
     * after a pause it runs again only when rendering-start info posts it anew.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (VideoTest.this.mediaPlayer != null) {
                int currentTime = VideoTest.this.mediaPlayer.getCurrentPosition();
                VideoTest.this.uiHandler.obtainMessage(717, currentTime).sendToTarget();
                if (VideoTest.this.mediaPlayer.isPlaying()) {
                    // Next update at the next full second of playback
                    VideoTest.this.handler.postDelayed(this, 1000 - currentTime % 1000);
                }
            }

        }
    };
    /**
     * Runs every second while buffering to add the elapsed stall time. It stops rescheduling once
     * buffering is cleared.
     */
    private final Runnable stallTask = new Runnable() {
        @Override
        public void run() {
            VideoTest.this.updateStallTime();
            if (VideoTest.this.buffering) {
                VideoTest.this.handler.postDelayed(this, 1000L);
            }

        }
    };
    /**
     * Ensures bytesTask is scheduled only once, however often onDataActivity is called.
     */
    private boolean sampling = false;
    /**
     * Starts at 709 and is replaced by the argument to endVideo2.
     */
    private int state = 709;

    private long getTxBytes() {
        return this.useTrafficStats ? TrafficStats.getTotalTxBytes() : TrafficUsageTracker.getTxBytes(this.networkType);
    }

    /**
     * The initial 709 counts as unfinished. The result feeds the "can" field of writeTo.
     */
    private boolean isFinished() {
        return this.state == 722 || this.state == 723 || this.state == 725 || this.state == 726;
    }

    /**
     * startBytes is the baseline of received plus sent bytes for bytesTransferred. lastBytes holds
     * only received bytes, because the bitrate uses only received bytes. On Wi-Fi the first
     * onDataActivity call happens here, which starts bytesTask. Otherwise polling starts only when
     * the registered data listener first fires.
     */
    private void initMeasurement() {
        this.startBytes = 0L;
        this.lastBytes = 0L;
        this.lastSampleTime = DeviceInfo.getCurrentTimeMillis();
        this.bitrateSamples = new ArrayList();
        Monitor.getInstance().getActivation().addDataListener(this);
        // A value of 0 or less leaves byte counting off. No baseline is taken and onDataActivity
        // does nothing.
        this.networkType = DeviceInfo.getAppVersionCode();
        if (this.networkType > 0) {
            this.startBytes = this.lastBytes = this.getRxBytes();
            this.startBytes += this.getTxBytes();
        }

        if (NetworkUtils.isWifiConnected()) {
            this.onDataActivity(3, ServiceLocator.getDataSubscriptionInfo().getSubscriptionId());
        }

    }

    private void startPlayback(MediaPlayer mediaPlayer) {
        this.eventLog.addEvent(VideoEventLog.VideoEventType.OnVideoStarted);
        mediaPlayer.start();
    }

    /**
     * Called only from onBufferingUpdate, so samples are taken at buffering progress rather than
     * on a timer. Time is measured from load start. Play time is measured from load end and stays
     * 0 before preparation.
     */
    private void recordSample() {
        if (this.sampleIndex < 180) {
            this.bufferSamples[this.sampleIndex] = this.bufferedPercent;
            if (this.mediaPlayer != null) {
                this.positionSamples[this.sampleIndex] = this.mediaPlayer.getCurrentPosition();
            } else {
                this.positionSamples[this.sampleIndex] = 0;
            }

            this.timeSamples[this.sampleIndex] = (int) (DeviceInfo.getElapsedRealtime() - this.loadStartTime);
            if (this.prepared) {
                this.playTimeSamples[this.sampleIndex] = (int) (DeviceInfo.getElapsedRealtime() - this.loadEndTime);
            } else {
                this.playTimeSamples[this.sampleIndex] = 0;
            }
        }

        ++this.sampleIndex;
    }

    /**
     * Can run twice, once when buffering reaches 100 percent and again from endVideo2. Each run
     * posts message 724 with the current average bitrate.
     */
    private void onTestEnd() {
        this.handler.removeCallbacks(this.bytesTask);
        Monitor.getInstance().getActivation().removeDataListener(this);
        this.uiHandler.obtainMessage(724, this.getAverageBitrate()).sendToTarget();
    }

    /**
     * Only a directly configured URL that is not a StreamFormat gets its size from the player.
     * Stream-list sources keep their own format.
     */
    private void updateVideoSize(MediaPlayer mp) {
        if (!this.config.usesStreamList() && !(this.streamInfo instanceof StreamFormat)) {
            this.streamInfo.getFormat().setSize(mp.getVideoWidth(), mp.getVideoHeight());
        }

    }

    private void incrementStall() {
        ++this.stallCount;
        this.uiHandler.obtainMessage(721, this.stallCount).sendToTarget();
    }

    /**
     * Math.abs makes a backward wall-clock step count as positive time. Example: lastStallCheck
     * 10000 and now 11000 add 1000 ms and move the check point to 11000.
     */
    private void updateStallTime() {
        if (this.buffering) {
            long now = DeviceInfo.getCurrentTimeMillis();
            this.stallTimeMs += Math.abs(now - this.lastStallCheck);
            this.uiHandler.obtainMessage(720, this.stallTimeMs).sendToTarget();
            this.lastStallCheck = now;
        }

    }

    /**
     * The fetch runs on its own thread. It receives uiHandler and the config, so the method
     * returns before any stream list is known.
     */
    private void loadVideoAsync(String streamListUrl) {
        StreamListFetcher videoInfoTask = new StreamListFetcher(this.uiHandler, streamListUrl, this.config);
        (new Thread(videoInfoTask)).start();
    }

    /**
     * A failing stop() is logged and reset and release are still attempted. The listener-clearing
     * calls share that second try, so an exception there skips the ones after it.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Monitor.logError(e);
            }

            try {
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer.setOnCompletionListener(null);
                this.mediaPlayer.setOnErrorListener(null);
                this.mediaPlayer.setOnInfoListener(null);
                this.mediaPlayer.setOnPreparedListener(null);
                this.mediaPlayer.setOnSeekCompleteListener(null);
                this.mediaPlayer.setOnVideoSizeChangedListener(null);
                this.mediaPlayer.setOnBufferingUpdateListener(null);
            } catch (IllegalStateException e) {
                Monitor.logError(e);
            }
        }

    }

    /**
     * Integer mean of the accepted bitrate samples. Example: samples 800000 and 1200000 give
     * 1000000. A missing or empty list gives 0.
     */
    private long averageBitrate() {
        double averageBitrate = 0.0D;
        if (this.bitrateSamples != null && !this.bitrateSamples.isEmpty()) {
            long total = 0L;

            for (Long sample : (List<Long>) this.bitrateSamples) {
                total += sample;
            }

            averageBitrate = total * 1.0D / this.bitrateSamples.size();
        }

        return (long) averageBitrate;
    }

    /**
     * All three time marks start equal, so getLoadTime, getPlaybackTime and getWatchTime return 0
     * until callbacks move them. The no-argument Handler binds to the constructing thread's
     * Looper, so the polling runnables run on that thread.
     */
    public VideoTest(PlaybackState config, Handler handler, MediaPlayer mediaPlayer) {
        long time = DeviceInfo.getElapsedRealtime();
        this.eventLog = new VideoEventLog(DeviceInfo.getCurrentTimeMillis(), DeviceInfo.getElapsedRealtime());
        this.loadEndTime = time;
        this.loadStartTime = time;
        this.completeTime = time;
        this.completed = false;
        this.stalled = false;
        this.error = null;
        this.uiHandler = handler;
        this.playedDuration = 0;
        this.prepared = false;
        this.bufferSamples = new Integer[180];
        this.positionSamples = new Integer[180];
        this.playTimeSamples = new Integer[180];
        this.timeSamples = new Integer[180];
        this.sampleIndex = 0;
        this.bufferedPercent = 0;
        this.mediaPlayer = mediaPlayer;
        this.config = config;
        if (this.config.getTimeoutMs() > 0L) {
            this.timeoutMs = this.config.getTimeoutMs();
        }

        this.handler = new Handler();
        this.useTrafficStats = NetworkUtils.isWifiConnected();
        Log2.logInfo("RO.VideoTestTask", "VideoTestTask constructor");
        this.muteOnStart = this.config instanceof MutedVideoConfig;
    }

    private int getConfigCode() {
        return this.config.getConfigResult();
    }

    private long getRxBytes() {
        return this.useTrafficStats ? TrafficStats.getTotalRxBytes() : TrafficUsageTracker.getRxBytes(this.networkType);
    }

    /**
     * Stamps initTime, which becomes the report's start time. The alternative to a stream list
     * posts the configured URL and title directly as message 706.
     */
    public void initialize() {
        this.initTime = DeviceInfo.getCurrentTimeMillis();
        this.eventLog.addEvent(VideoEventLog.VideoEventType.OnInit);
        if (this.config.usesStreamList()) {
            this.loadVideoAsync(this.config.getUrl());
        } else {
            MediaSource mediaSource = new MediaSource();
            mediaSource.setUrl(this.config.getUrl());
            mediaSource.setTitle(this.config.getVideoTitle());
            this.uiHandler.obtainMessage(706, mediaSource).sendToTarget();
        }

    }

    public void setExtraParamsB(JsonBuilder extraParamsB) {
        this.extraParamsB = extraParamsB;
    }

    public void setExtraParams(JsonBuilder extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Returns false with error set when the source or its URI is missing, or when the data source
     * cannot be set. Otherwise it starts measurement, posts message 722 after timeoutMs and resets
     * timing and sample state. It reuses or creates the player, attaches the listeners and returns
     * true while preparation continues in onPrepared. The buffering listener is deliberately not
     * attached here but in onPrepared.
     */
    public boolean startVideoTest(MediaSource mediaSource, Context context) {
        if (mediaSource != null && mediaSource.getUri() != null) {
            this.streamInfo = mediaSource;
            this.initMeasurement();
            this.uiHandler.sendEmptyMessageDelayed(722, this.timeoutMs);
            long time = DeviceInfo.getElapsedRealtime();
            this.loadEndTime = time;
            this.loadStartTime = time;
            this.completeTime = time;
            this.completed = false;
            this.stalled = false;
            this.error = null;
            this.playedDuration = 0;

            for (int i = 0; i < 180; ++i) {
                this.bufferSamples[i] = 0;
                this.positionSamples[i] = 0;
                this.playTimeSamples[i] = 0;
                this.timeSamples[i] = 0;
            }

            this.prepared = false;
            this.sampleIndex = 0;
            this.bufferedPercent = 0;
            if (this.mediaPlayer == null) {
                try {
                    this.uri = mediaSource.getUri();
                    this.mediaPlayer = new MediaPlayer();
                    this.mediaPlayer.setDataSource(context, this.uri);
                    if (this.mediaPlayer == null) {
                        this.error = "MediaPlayer creation failed for url:" + mediaSource.getUri();
                        return false;
                    }
                } catch (Exception e) {
                    Monitor.logError(e);
                    this.error = e.getMessage();
                    return false;
                }
            } else {
                // reset() returns an existing player to the Idle state, which setDataSource
                // requires.
                this.mediaPlayer.reset();

                try {
                    this.uri = mediaSource.getUri();
                    this.mediaPlayer.setDataSource(context, this.uri);
                } catch (Exception e) {
                    Monitor.logError(e);
                    this.error = e.getMessage();
                    return false;
                }
            }

            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnInfoListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
            // Returns at once. onPrepared or onError follows on the player's callback thread.
            this.mediaPlayer.prepareAsync();
            Log2.logInfo("RO.VideoTestTask", "video started");
            return true;
        } else {
            this.error = "VideoTestTask start failed - stream invalid";
            return false;
        }
    }

    /**
     * Reports the vectors as "|"-joined lists of all 180 slots, including trailing zeros. "can"
     * reports isFinished, and both extra parameter sets are merged after the fixed fields.
     */
    @Override
    public void writeTo(JsonBuilder pw) {
        JsonBuilder json = new JsonBuilder();
        json.putInt("v", 7).putString("burl", this.config.getUrl());
        MediaSource streamInfo = this.streamInfo();
        if (streamInfo != null) {
            streamInfo.writeTo(json);
        }

        json.putTime("dt", this.initTime).putTime("dtE", this.endTime).putInt("cfgres", this.getConfigCode()).putBoolean("can", this.isFinished()).putInt("LE", this.playedDuration).putLong("LT", this.getLoadTime()).putInt("PT", this.getPlaybackTime()).putInt("POT", this.position).putInt("ST", this.getWatchTime()).putLong("STBuff", this.stallTimeMs).putInt("STCnt", this.stallCount).putString("er", this.error);
        if (this.bufferSamples != null && this.positionSamples != null && this.playTimeSamples != null && this.timeSamples != null) {
            json.putJoined("BUF_VEC", "|", Arrays.asList(this.bufferSamples));
            json.putJoined("POT_VEC", "|", Arrays.asList(this.positionSamples));
            json.putJoined("PT_VEC", "|", Arrays.asList(this.playTimeSamples));
            json.putJoined("T_VEC", "|", Arrays.asList(this.timeSamples));
        }

        json.putAll(this.extraParams);
        json.putAll(this.extraParamsB);
        if (this.eventLog != null) {
            json.putString("VideoTs", this.eventLog.toTimestampString());
        }

        pw.putObject("Video", json);
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public long getStartTime() {
        return this.initTime;
    }

    @Override
    public long getLoadTime() {
        // 0 until onPrepared moves loadEndTime past loadStartTime.
        return this.loadEndTime > this.loadStartTime ? this.loadEndTime - this.loadStartTime : 0L;
    }

    @Override
    public long getAverageBitrate() {
        return this.averageBitrate();
    }

    @Override
    public long getBytesTransferred() {
        return this.bytesTransferred;
    }

    @Override
    public VideoFormat getVideoInfo() {
        return this.streamInfo == null ? null : this.streamInfo.getFormat();
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    @Override
    public int getPlayedDuration() {
        return this.playedDuration;
    }

    /**
     * Only StreamFormat sources have a quality label. Other sources report an empty name.
     */
    @Override
    public String getVideoName() {
        return this.streamInfo instanceof StreamFormat ? ((StreamFormat) this.streamInfo).getQualityLabel() : "";
    }

    @Override
    public int getStallTotal() {
        return this.stallCount;
    }

    /**
     * Decreasing percentages are ignored, so the reported buffer level never goes down. Reaching
     * 100 posts 713 and ends byte measurement early, and the sample is still recorded.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (percent >= this.bufferedPercent) {
            this.bufferedPercent = percent;
            if (this.uiHandler != null) {
                this.uiHandler.obtainMessage(716, percent).sendToTarget();
                if (percent == 100) {
                    this.uiHandler.sendEmptyMessage(713);
                    this.onTestEnd();
                }
            }

            this.recordSample();
        }

    }

    /**
     * Cancels pending 704, 722, 723 and 709 messages and posts 715. 709 is reposted after a second
     * only on first completion. endVideo2 sets completed before calling this, so that path posts
     * no 709. Example: load end 5000, completion 36500 and duration 30000 give a difference of
     * 1500, which marks the run as stalled.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        this.eventLog.addEvent(VideoEventLog.VideoEventType.OnCompletion);
        this.uiHandler.removeMessages(704);
        this.uiHandler.removeMessages(722);
        this.uiHandler.removeMessages(723);
        this.uiHandler.removeMessages(709);
        this.uiHandler.sendEmptyMessage(715);
        if (!this.completed) {
            this.uiHandler.sendEmptyMessageDelayed(709, 1000L);
        }

        this.completed = true;
        this.completeTime = DeviceInfo.getElapsedRealtime();
        this.position = this.playedDuration = mp.getDuration();
        long diffCompletion = this.completeTime - this.loadEndTime;
        Log2.logInfo("RO.VideoTestTask", "CompletionTime[ms]: " + diffCompletion);
        Log2.logInfo("RO.VideoTestTask", "VideoTestTask: CompletionTime[ms]: " + diffCompletion);
        long difference = diffCompletion - mp.getDuration();
        if (difference < 1000L && difference > -1000L) {
            Log2.logInfo("RO.VideoTestTask", " videotest no stalls");
            this.stalled = false;
        } else {
            this.stalled = true;
            Log2.logInfo("RO.VideoTestTask", " videotest with stalls");
        }

    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not go on to call onCompletion.
     * 723 is posted after a second only if completion was not already recorded. The error text is
     * what and extra joined by "|".
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.eventLog.addEventWithValues(VideoEventLog.VideoEventType.OnError, new int[]{what, extra});
        this.uiHandler.removeMessages(704);
        if (!this.completed) {
            this.uiHandler.sendEmptyMessageDelayed(723, 1000L);
        }

        this.error = what + "|" + extra;
        this.completeTime = DeviceInfo.getElapsedRealtime();
        if (mp != null) {
            this.playedDuration = mp.getDuration();
            this.position = mp.getCurrentPosition();
        }

        long diff = this.completeTime - this.loadEndTime - this.playedDuration;
        this.completed = true;
        this.stalled = diff >= 1000L || diff <= -1000L;
        Log2.logInfo("RO.VideoTestTask", "VideoTestTask onError()");
        return true;
    }

    /**
     * Info 3 (rendering start) posts 714 and starts position updates. 701 (buffering start) counts
     * a stall and starts the stall timer. 702 (buffering end) adds the last stall interval before
     * clearing buffering. Returning false leaves default handling in place.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        this.eventLog.addEventWithValues(VideoEventLog.VideoEventType.OnInfo, new int[]{what, extra});
        switch (what) {
            case 3:
                this.uiHandler.sendEmptyMessage(714);
                this.handler.postDelayed(this.positionTask, 100L);
                break;
            case 701:
                this.buffering = true;
                this.lastStallCheck = DeviceInfo.getCurrentTimeMillis();
                this.incrementStall();
                this.handler.postDelayed(this.stallTask, 100L);
                break;
            case 702:
                this.updateStallTime();
                this.handler.removeCallbacks(this.stallTask);
                this.buffering = false;
                break;
        }

        return false;
    }

    /**
     * Posts the load time as message 700, then 712. The timeout is re-armed only on the first
     * preparation, so it counts again from playback start. The buffering listener is attached here
     * so buffering samples begin only after loading.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        this.eventLog.addEvent(VideoEventLog.VideoEventType.OnPrepared);
        this.loadEndTime = DeviceInfo.getElapsedRealtime();
        long diff = this.loadEndTime - this.loadStartTime;
        Log2.logInfo("RO.VideoTestTask", "Time to load video[ms]:" + diff);
        Log2.logInfo("RO.VideoTestTask", "VideoTestTask: Time to load video[ms]:" + diff);
        this.uiHandler.obtainMessage(700, diff).sendToTarget();
        this.uiHandler.sendEmptyMessage(712);
        this.uiHandler.removeMessages(709);
        this.uiHandler.removeMessages(722);
        if (!this.prepared) {
            this.uiHandler.sendEmptyMessageDelayed(722, this.timeoutMs);
        }

        this.prepared = true;
        if (this.muteOnStart) {
            this.mediaPlayer.setVolume(0.0F, 0.0F);
        }

        this.duration = this.mediaPlayer.getDuration();
        this.updateVideoSize(this.mediaPlayer);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.startPlayback(this.mediaPlayer);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Reports of 0 by 0 are skipped, so only real dimensions reach the event log.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width != 0 || height != 0) {
            this.eventLog.addEventWithValues(VideoEventLog.VideoEventType.OnVideoSizeChanged, new int[]{width, height});
        }

    }

    /**
     * protocol is only logged. bytesTransferred counts both directions from the baseline, while
     * the bitrate uses received bytes only.
     */
    @Override
    public void onDataActivity(int protocol, int subscriptionId) {
        Log2.logInfo("RO.VideoTestTask", "dir:" + protocol);
        if (this.networkType > 0) {
            long rxBytes = this.getRxBytes();
            this.bytesTransferred = rxBytes + this.getTxBytes() - this.startBytes;
            Log2.logInfo("RO.VideoTestTask", "bytes: " + this.bytesTransferred);
            this.uiHandler.obtainMessage(719, this.bytesTransferred).sendToTarget();
            long now = DeviceInfo.getCurrentTimeMillis();
            long elapsed = now - this.lastSampleTime;
            long bytesElapsed = rxBytes - this.lastBytes;
            // Whole seconds since the last accepted sample
            float elapsedSeconds = Math.abs(elapsed) / 1000L;
            // Example: 2500 ms elapsed becomes 2 s, and 500000 bytes give 4000000 / 2 = 2000000
            // bits per second. Under one second the divisor is 0. That gives infinity or NaN,
            // which cast to Long.MAX_VALUE or 0 and are both rejected below. A rejected sample
            // leaves lastSampleTime unchanged, so the next interval is longer.
            long bitrate = (long) (Math.abs(bytesElapsed) * 8L / elapsedSeconds);
            if (bitrate > 0L && bitrate < Long.MAX_VALUE) {
                if (this.bitrateSamples != null) {
                    this.bitrateSamples.add(bitrate);
                }

                Log2.logInfo("RO.VideoTestTask", "bytes/ms: " + bitrate);
                this.uiHandler.obtainMessage(718, bitrate).sendToTarget();
                this.lastSampleTime = now;
                this.lastBytes = rxBytes;
            }

            if (!this.sampling) {
                this.sampling = true;
                this.handler.postDelayed(this.bytesTask, 100L);
            }
        }

    }

    public void cancel() {
        // Uses state 726, which endVideo2 logs as OnCanceled.
        this.endVideo2(726);
    }

    /**
     * The state is overwritten on every call, but teardown runs only on the first, guarded by
     * ended. An unfinished run is completed through onCompletion before the player is released.
     * Setting prepared first means recordSample afterwards measures play time from loadEndTime.
     */
    public void endVideo2(int state) {
        this.state = state;
        if (!this.ended) {
            this.uiHandler.removeMessages(709);
            this.uiHandler.removeMessages(704);
            this.prepared = true;
            this.ended = true;
            if (!this.completed) {
                this.completeTime = DeviceInfo.getElapsedRealtime();
                this.completed = true;
                if (this.mediaPlayer != null) {
                    this.playedDuration = this.mediaPlayer.getDuration();
                    this.position = this.mediaPlayer.getCurrentPosition();
                    this.onCompletion(this.mediaPlayer);
                }
            }

            this.releasePlayer();
            this.onTestEnd();
            if (this.handler != null) {
                this.handler.removeCallbacks(this.positionTask);
                this.handler.removeCallbacks(this.bytesTask);
                this.handler.removeCallbacks(this.stallTask);
                // Clears everything left on the private handler. Only 709 and 704 are removed from
                // uiHandler.
                this.handler.removeCallbacksAndMessages(null);
            }

            this.endTime = DeviceInfo.getCurrentTimeMillis();
            if (this.state == 722) {
                this.eventLog.addEvent(VideoEventLog.VideoEventType.OnTimeOut);
            } else if (this.state == 726) {
                this.eventLog.addEvent(VideoEventLog.VideoEventType.OnCanceled);
            }

            this.eventLog.finish(this.endTime);
            Log2.logInfo("RO.VideoTestTask", "VideoTestTask endVideo()");
        }
    }

    public int getPlaybackTime() {
        // 0 unless completion was recorded after load end.
        return this.completeTime > this.loadEndTime && this.completed ? (int) (this.completeTime - this.loadEndTime) : 0;
    }

    public int getStallTime() {
        return (int) this.stallTimeMs;
    }

    public int getWatchTime() {
        // Elapsed time after load end minus the last playback position. Example: 32000 ms since
        // load end at position 30000 gives 2000.
        return this.completeTime > this.loadEndTime ? (int) (this.completeTime - this.loadEndTime) - this.position : 0;
    }

    public MediaSource streamInfo() {
        return this.streamInfo;
    }
}
