package app.config;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.eventengine.Monitor;
import app.stream.MediaSource;
import app.stream.VideoFormat;
import app.task.TaskResult;
import app.traffic.monitor.VideoTest;
import app.video.VideoPlayer.VideoQuality;

import records.CacheCleaner;
import records.NetworkRecord;

import videoevents.VideoEventListener;

/**
 * Runs one VideoTest on a MediaPlayer for VideoPlayer and reports what happens as result codes:
 * the test's progress messages (700-725) pass on with their value under "INSTANT_MEASURE"; 708
 * tells the test started, 1000 ends a step, 2 ends the test, 1002 reports a status (a video the
 * stream service gives no stream for: the server is not available). The first seekTo starts the test (the
 * stream list is fetched and the chosen stream played); later ones move the playback position.
 * finish() stores the result of a test that ran to its end (a NetworkRecord keyed by the test's start time, which
 * getCurrentPosition gives as the test's id). Everything runs on the main thread.
 */
public class PlayerController implements Handler.Callback {

    /** The stream to play, found by the stream list fetcher (or the URL itself). */
    private static final int MSG_STREAM = 706;
    private static final int MSG_STARTED = 708;
    private static final int MSG_TIMEOUT = 722;
    private static final int MSG_ERROR = 723;
    private static final int MSG_FAILED = 725;
    private static final int RESULT_STEP_DONE = 1000;
    private static final int RESULT_FINISHED = 2;
    private static final int RESULT_STATUS = 1002;

    private final Context context;
    private final PlaybackState config;
    private final MediaPlayer mediaPlayer;
    private final Handler handler;
    private ResultListener resultListener;
    private VideoTest test;
    private boolean testStarted;
    /** Set when the test failed, timed out or was cancelled: then no result is stored. */
    private boolean failed;
    private boolean aborted;

    private PlayerController(Context context, PlaybackState config, MediaPlayer mediaPlayer) {
        this.context = context;
        this.config = config;
        this.mediaPlayer = mediaPlayer;
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public static PlayerController create(Context context, PlaybackState config, MediaPlayer mediaPlayer) {
        return new PlayerController(context, config, mediaPlayer);
    }

    /**
     * A fresh configuration, every test type at its default.
     */
    public static PlaybackState newConfig() {
        return new PlaybackState();
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void initialize() {
        this.test = new VideoTest(config, handler, mediaPlayer);
    }

    /**
     * The video to play: a page listing its streams (streamList) or the stream itself.
     */
    public void setSource(Uri uri, boolean streamList) {
        config.setUrl(uri.toString());
        config.setStreamList(streamList);
    }

    public void setQuality(VideoQuality quality) {
        config.setTargetQuality(quality.getLevel());
    }

    /**
     * The video's title, written with the result.
     */
    public void setPin(String title) {
        config.setVideoTitle(title);
    }

    public void seekTo(int positionMs) {
        if (aborted) {
            return;
        }
        if (!testStarted) {
            testStarted = true;
            test.initialize();
            handler.sendEmptyMessage(MSG_STARTED);
            return;
        }
        // a failed test has released its player: nothing to move
        if (!failed) {
            try {
                mediaPlayer.seekTo(positionMs);
            } catch (IllegalStateException e) {
                Monitor.logError(e);
            }
        }
        // queued, so the step that asked for the seek has ended before the next one runs
        handler.sendEmptyMessage(RESULT_STEP_DONE);
    }

    /**
     * Ends the test and reports it finished (code 2).
     */
    public void finish() {
        if (test != null) {
            test.endVideo2(709);
            if (!failed) {
                CacheCleaner.add(buildRecord());
            }
        }
        report(RESULT_FINISHED, null);
    }

    public void cancel(TaskResult.CancelReason reason) {
        failed = true;
        if (test != null) {
            test.cancel();
        }
    }

    /**
     * Drops what is still queued; later steps do nothing.
     */
    public void abort() {
        aborted = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void stopPlayback() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            // already released
        }
    }

    /**
     * The running test's id: the wall time it started (0 before it starts).
     */
    public long getCurrentPosition() {
        return test == null ? 0L : test.getStartTime();
    }

    public VideoEventListener getVideoInfo() {
        return test;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (test != null) {
            test.endVideo2(709);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (aborted) {
            return true;
        }
        switch (msg.what) {
            case MSG_STREAM:
                MediaSource source = (MediaSource) msg.obj;
                if (source == null) {
                    // the stream service gave no stream for the video: reported as a status that
                    // names the error, which ends the task with it
                    failed = true;
                    test.endVideo2(MSG_ERROR);
                    report(RESULT_STATUS, TaskResult.ErrorCode.SERVER_NOT_AVAILABLE);
                } else if (!test.startVideoTest(source, context)) {
                    failed = true;
                    test.endVideo2(MSG_ERROR);
                    report(MSG_ERROR, null);
                }
                return true;
            case MSG_TIMEOUT:
            case MSG_ERROR:
            case MSG_FAILED:
                failed = true;
                test.endVideo2(msg.what);
                report(msg.what, msg.obj);
                return true;
            default:
                report(msg.what, msg.obj);
                return true;
        }
    }

    private NetworkRecord buildRecord() {
        NetworkRecord record = new NetworkRecord(test.getStartTime());
        record.setVideoTitle(config.getVideoTitle());
        record.setVideoQuality(test.getVideoName());
        VideoFormat format = test.getVideoInfo();
        if (format != null && format.getWidth() > 0 && format.getHeight() > 0) {
            record.setVideoResolution(format.getWidth() + "x" + format.getHeight());
        }
        record.setVideoLength(test.getDuration());
        record.setVideoLoadTime(test.getLoadTime());
        // bit/s to kbit/s, the unit the result screens format
        record.setVideoThroughput(test.getAverageBitrate() / 1000L);
        record.setVideoData(test.getBytesTransferred());
        record.setVideoStallCount(test.getStallTotal());
        record.setVideoStallTime(test.getStallTime());
        record.setNetwork(context);
        return record;
    }

    private void report(int code, Object value) {
        if (resultListener == null) {
            return;
        }
        Bundle params = new Bundle();
        if (value instanceof Number) {
            params.putLong("INSTANT_MEASURE", ((Number) value).longValue());
        } else if (value instanceof TaskResult.ErrorCode) {
            params.putString("ERROR_CODE", ((TaskResult.ErrorCode) value).name());
        }
        resultListener.onResult(code, 0, params);
    }
}
