package app.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.lanberio.util.Log2;

import app.device2.NetworkUtils;

import app.config.PlayerController;

import app.config.PlaybackState;

import app.config.ResultListener;

import app.stream.VideoFormat;

import videoevents.VideoEventListener;

/**
 * Runs one video playback test: a MediaPlayer drawing into the given surface is wrapped in a
 * PlayerController, numeric player result codes become VideoPlayerListener callbacks, and up to
 * three seek steps run before the test finishes.
 */
public class VideoPlayer extends app.task.ConfigStreamTask
        implements Handler.Callback {

    /* Watch page of a video on the stream service (StreamService's base URL) */
    private static final String LINK_YOUTUBE = "/watch?v=";

    /* Player controller instance */
    private final PlayerController player;

    /* Video quality options */
    public enum VideoQuality {

        UNKNOWN(-1),
        LD(0),
        SD(1),
        HD(2),
        HD_2K(3),
        QHD(4),
        UHD_4K(5);

        private final int value;

        VideoQuality(int value) {
            this.value = value;
        }

        public int getLevel() {
            return value;
        }

        /**
         * Any value outside 0 to 5, including -1, maps to UNKNOWN, so this never returns null.
         */
        public static VideoQuality fromValue(int value) {
            switch (value) {
                case 0:
                    return LD;
                case 1:
                    return SD;
                case 2:
                    return HD;
                case 3:
                    return HD_2K;
                case 4:
                    return QHD;
                case 5:
                    return UHD_4K;
                default:
                    return UNKNOWN;
            }
        }
    }

    /* Video cancel reason enumeration */
    public enum CancelReason {
        /* Cancelled by the user */
        CANCELED_BY_USER,
        /* Cancelled after a timeout */
        CANCELED_TIMEOUT,
        /* Cancelled after an error */
        CANCELED_ERROR,
    }

    /* Listener of result of video test */
    private VideoPlayerListener listener;

    /* Test statistics */
    private VideoStats stats;

    /* Set once the test has been finished or canceled */
    private boolean stopped;

    /* First seek step, -1 once it has run */
    private int startSeekMs;

    /* Second seek step, -1 once it has run */
    private int retrySeekMs;

    /* Optional seek step, only used when enabled in the configuration */
    private int resumeSeekMs;

    /* Result listener to pick up video results */
    private final ResultListener playerListener = new ResultListener() {
        @Override
        public void onResult(int code, int subCode, Bundle params) {
            // A missing INSTANT_MEASURE key reads as 0, so callbacks that carry a value receive 0.
            long measure = params.getLong("INSTANT_MEASURE", 0L);
            // Progress is dispatched before the code is handled, so the listener still sees the
            // event when code 2 releases the player and clears the listener.
            dispatchProgress(code, measure);
            switch (code) {
                case 2:
                    player.stopPlayback();
                    publishStats();
                    break;

                case 602:
                    onRetry();
                    break;

                // Code 723 has already reported CANCELED_ERROR in dispatchProgress, and it still
                // moves on to the next seek step.
                case 709:
                case 723:
                case 1000:
                    advance();
                    break;

                case 1002:
                    onStatusUpdate(params);
                    break;
            }
        }
    };

    /**
     * Constructor.
     *
     * @param context The application context.
     * @param holder  The video surface to draw the playback inside.
     * @param event   The video player listener to receive events.
     * @param config  The stream configuration.
     */
    VideoPlayer(Context context,
                SurfaceHolder holder,
                VideoPlayerListener event,
                PlaybackState config) {

        super(context, config);
        listener = event;

        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);
        player = PlayerController.create(
                context,
                config,
                mediaPlayer
        );
        player.setResultListener(playerListener);
        player.initialize();

        // advance consumes these in order: seek to 0 ms, then to 8 ms, then to 10 ms only when
        // resume is enabled. Each is set to -1 once it has run. With resume disabled, the third
        // advance finishes the test.
        startSeekMs = 0;
        retrySeekMs = 8;
        resumeSeekMs = config.isResumeEnabled() ? 10 : 0;
        stopped = false;
    }

    /**
     * Builds the watch page URL for the given video code.
     */
    private Uri buildYoutubeUri(String code) {
        return Uri.parse(app.youtube.StreamService.getBaseUrl(context) + LINK_YOUTUBE + code);
    }

    /**
     * Retry the playback operation.
     */
    private void onRetry() {
        advance();
    }

    /**
     * Collects the statistics, hands them to the listener
     * and releases the player.
     */
    private void publishStats() {
        // A new VideoStats is made on every call. Without video info, the listener still gets an
        // object whose fields hold their default values.
        stats = new VideoStats();
        VideoEventListener v = player.getVideoInfo();
        if (v != null) {
            stats.bufferedBytes = v.getStartTime();
            stats.totalBytes = v.getBytesTransferred();
            stats.width = v.getPlayedDuration();
            stats.frameRate = v.getEndTime();
            VideoFormat format = v.getVideoInfo();
            if (format != null) {
                stats.height = format.getWidth();
                stats.fps = format.getHeight();
            }
            stats.sourceHost = v.getVideoName();
            stats.loadTimeMs = v.getLoadTime();
            stats.bitrate = v.getAverageBitrate();
            stats.codec = v.getStallTotal();
            stats.durationMs = v.getDuration();
        }

        if (listener != null) {
            listener.onStatsReady(stats);
        }

        // The player is released only after the listener has read the stats. The listener is then
        // cleared, so later events, errors and stop do not reach it.
        player.release();
        listener = null;
    }

    /**
     * Dispatches video progress info to the sink listener.
     */
    private void dispatchProgress(int code, long value) {
        Log2.logInfo("VideoTest", "progress: " + code);
        // Once the listener is cleared, events are still logged but dropped.
        if (listener == null) return;
        switch (code) {
            case 700:
                listener.onSeekRequested(value);
                break;

            case 706:
                // 706 and 708 raise the completion callbacks only when extended events are
                // enabled. 708 always reports the position.
                if (config.isExtendedEventsEnabled()) {
                    listener.onCompleted();
                }
                break;

            case 708:
                listener.onPositionUpdate(player.getCurrentPosition());
                if (config.isExtendedEventsEnabled()) {
                    listener.onFinished();
                }
                break;

            case 709:
                listener.onResumed(player.getCurrentPosition());
                break;

            case 712:
                listener.onReady();
                break;

            case 713:
                listener.onBufferingEnded();
                break;

            case 714:
                listener.onPaused();
                break;

            case 715:
                listener.onStalled();
                break;

            case 716:
                // The long measure is narrowed to int here and for 717 and 721, keeping only the
                // low 32 bits.
                listener.onBufferUpdate((int) value);
                break;

            case 717:
                listener.onQualityChanged((int) value);
                break;

            case 718:
                listener.onBufferingStarted(value);
                break;

            case 719:
                listener.onPlaybackStarted(value);
                break;

            case 720:
                listener.onDurationKnown(value);
                break;

            case 721:
                listener.onVolumeChanged((int) value);
                break;

            case 722:
                listener.onCanceled(player.getCurrentPosition(),
                        CancelReason.CANCELED_TIMEOUT);
                break;

            case 723:
            case 725:
                listener.onCanceled(player.getCurrentPosition(),
                        CancelReason.CANCELED_ERROR);
                break;

            case 724:
                listener.onSeekComplete(value);
                break;
        }
    }

    /**
     * Gets the duration of the video to be reproduced.
     *
     * @return Amount of time for the video to be played, or -1 when unknown.
     */
    public long getDuration2() {
        // -1 means the player has no video info yet.
        if (player.getVideoInfo() != null) {
            return player.getVideoInfo().getDuration();
        }
        return -1;
    }

    /**
     * Gets the width of the video to be reproduced.
     *
     * @return The video width, or -1 when unknown.
     */
    public int getVideoWidth() {
        if (player.getVideoInfo() != null) {
            if (player.getVideoInfo().getVideoInfo() != null) {
                return player.getVideoInfo().getVideoInfo().getWidth();
            }
        }
        return -1;
    }

    /**
     * Gets the height of the video to be reproduced.
     *
     * @return The video height, or -1 when unknown.
     */
    public int getVideoHeight() {
        if (player.getVideoInfo() != null) {
            if (player.getVideoInfo().getVideoInfo() != null) {
                return player.getVideoInfo().getVideoInfo().getHeight();
            }
        }
        return -1;
    }

    /**
     * Cancels the test and notifies the listener.
     */
    @Override
    public void stop() {
        // The listener gets the current position before it is cleared, so it is told of a user
        // cancel at most once.
        super.stop();

        player.abort();
        player.stopPlayback();

        if (listener != null) {
            listener.onCanceled(player.getCurrentPosition(),
                    CancelReason.CANCELED_BY_USER);
        }
        listener = null;

        // The player is cancelled only after the task has started, and only once. Setting stopped
        // also keeps a later advance from calling finish.
        if (isStarted()) {
            if (!stopped) {
                player.cancel(app.task.TaskResult.CancelReason.CANCELED_BY_USER);
            }
            stopped = true;
        }
    }

    /**
     * Runs the next pending seek step, or finishes
     * the test when none is left.
     */
    @Override
    protected void advance() {
        super.advance();
        // Each call runs exactly one pending step. Without a network, the first step reports
        // NETWORK_NOT_CONNECTED but is still marked done, so the next advance goes on to the 8 ms
        // seek.
        if (startSeekMs >= 0) {
            if (NetworkUtils.isNetworkConnected()) {
                player.seekTo(startSeekMs);
            } else {
                onError(app.task.TaskResult.ErrorCode.NETWORK_NOT_CONNECTED);
            }
            startSeekMs = -1;
        } else if (retrySeekMs >= 0) {
            player.seekTo(retrySeekMs);
            retrySeekMs = -1;
        } else if (resumeSeekMs > 0) {
            player.seekTo(resumeSeekMs);
            resumeSeekMs = -1;
        } else {
            // finish runs at most once, even if advance is called again.
            if (!stopped) {
                player.finish();
            }
            stopped = true;
        }
    }

    /**
     * An error occurred. Report the error to the listener.
     */
    @Override
    protected void onError(app.task.TaskResult.ErrorCode e) {
        // Errors raised after the listener is cleared are dropped.
        if (listener != null) {
            listener.onError(e);
        }
    }

    /**
     * Opens a new video for playback.
     *
     * @param uri The link to the video to reproduce.
     */
    public void open(Uri uri, VideoQuality quality, String pin) {

        // stopped is reset so that finish or cancel can run again for the new video.
        stopped = false;

        // Source, quality and pin are set before super.start, so the task starts with them in
        // place.
        player.setSource(uri, true);
        player.setQuality(quality);
        player.setPin(pin);
        super.start();
    }

    /**
     * Opens a new video for playback.
     *
     * @param videoCode The video code from the YouTube URL.
     */
    public void openVideo(String videoCode, String pin) {
        // A configured quality outside 0 to 5 is passed on as UNKNOWN.
        VideoQuality quality = VideoQuality.fromValue(config.getVideoQuality());
        open(buildYoutubeUri(videoCode), quality, pin);
    }
}
