/*
 * Runs a video playback test and relays the player's callbacks to VideoTestView. startPlayback
 * shows the initial network state, builds a VideoPlayer with this object as its listener, and
 * opens the test URL. The player then reports progress, sizes, times and errors through the
 * listener methods, and each one forwards to the view while a view is attached. Three flags track
 * the run: onPositionUpdate records the start timestamp and clears them, onResumed marks the run
 * finished, and onCanceled marks it cancelled. These flags decide whether setPaused may stop the
 * player and whether onStatsReady shows a result. After release, the callbacks skip their view
 * updates and only log or set flags.
 */
package app.measure;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lanberio.util.NetworkInfoFormatter;

import app.clientip.NetworkOperator;
import app.eventengine.Monitor;
import app.device2.NetworkUtils;
import device.services.ServiceLocator;
import app.task.TaskResult;
import app.video.VideoPlayer;
import app.video.VideoPlayerBuilder;
import app.video.VideoPlayerListener;
import app.video.VideoStats;

public class VideoTestPresenterImpl implements VideoTestPresenter, VideoPlayerListener {

    private static final String TAG = "i";
    private Context context;
    private VideoPlayer player;
    private VideoTestView view;
    /**
     * Timestamp from the latest onPositionUpdate, passed to showTestResult to identify this run's
     * stored record.
     */
    private long startTime;
    /**
     * Set by onCanceled and cleared when a run starts; while set, onStatsReady shows nothing and
     * setPaused does nothing.
     */
    private boolean cancelled = false;
    /**
     * Set by onResumed and cleared when a run starts; once set, setPaused no longer touches the
     * player.
     */
    private boolean finished = false;
    /**
     * Last value given to setPaused; onCanceled reads it to choose between finishing the test and
     * showing a cancellation.
     */
    private boolean paused = false;

    public VideoTestPresenterImpl(VideoTestView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Translates task failure codes into the view's error enum; any code not listed here becomes
     * UNKNOWN.
     */
    private static VideoTestView.VideoTestError mapError(TaskResult.ErrorCode reason) {
        VideoTestView.VideoTestError error;
        switch (reason) {

            case DATA_COLLECTION_INACTIVE:
                error = VideoTestView.VideoTestError.INACTIVE;
                break;
            case DEACTIVATED_REMOTELY:
                error = VideoTestView.VideoTestError.KILL_SWITCH;
                break;
            case IN_ROAMING:
                error = VideoTestView.VideoTestError.ROAMING;
                break;
            case NETWORK_NOT_CONNECTED:
                error = VideoTestView.VideoTestError.NO_NETWORK;
                break;
            case MISSING_PERMISSIONS:
                error = VideoTestView.VideoTestError.MISSING_PERMISSIONS;
                break;
            case SERVER_NOT_AVAILABLE:
                error = VideoTestView.VideoTestError.SERVER_UNAVAILABLE;
                break;
            default:
                error = VideoTestView.VideoTestError.UNKNOWN;
                break;
        }
        return error;
    }

    /**
     * Picks one of three initial displays. When isOnlineNetwork is true, it shows the operator
     * name resolved from the data subscription's SIM info and the formatted network class.
     * Otherwise, if Wi-Fi is connected, it shows the network-unavailable notice; in every other
     * case it calls showError.
     */
    private void showInitialState() {
        if (NetworkUtils.isOnlineNetwork()) {
            NetworkOperator netInfo = NetworkUtils.resolveSimInfo(ServiceLocator.getDataSubscriptionInfo());
            view.showServerInfo(netInfo.getOperatorName(), NetworkInfoFormatter.formatNetworkClass(NetworkUtils.getNetworkType()));
        } else if (NetworkUtils.isWifiConnected()) {
            view.showNetworkUnavailable();
        } else {
            view.showError("");
        }
    }


    @Override
    public void release() {
        // Clears all three references; callbacks that arrive later see a null view and skip their
        // view updates.
        context = null;
        view = null;
        player = null;
    }


    @Override
    public void onError(TaskResult.ErrorCode reason) {
        Log.d(TAG, "onVideoTestDidNotStart() called with: reason = [" + reason + "]");
        if (view != null) {
            view.showErrorType(mapError(reason));
        }
    }


    @Override
    public void onBufferUpdate(int progress) {
        if (view != null)
            view.showProgress(progress);
    }

    @Override
    public void onDurationKnown(long videoDuration) {
        if (view != null) {
            // The reported duration is shown in the elapsed-time display.
            view.showElapsedTime(videoDuration);
            // Strictly greater than 5000 shows the hint: 7200 triggers it, while exactly 5000 does
            // not.
            if (videoDuration > 5000) {
                view.showLongTestHint();
            }
        }
    }

    @Override
    public void onPlaybackStarted(long videoPlaybackDuration) {
        if (view != null)
            view.showFirstFrameTime(videoPlaybackDuration);
    }

    @Override
    public void onSeekComplete(long downloadedBytes) {
        if (view != null)
            view.showPlayedTime(downloadedBytes);
    }

    @Override
    public void onCompleted() {
        Log.d(TAG, "onYoutubeStreamQueryEnd()");
    }

    @Override
    public void onBufferingStarted(long videoTransfered) {
        if (view != null)
            view.showTransferredSize(videoTransfered);
    }

    @Override
    public void onBufferingEnded() {
        Log.d(TAG, "onVideoTransferStart()");
    }

    @Override
    public void onPaused() {
        Log.d(TAG, "onVideoTransferEnd()");
        if (view != null)
            view.onTransferFinished();
    }

    @Override
    public void onResumed(long finishTimestamp) {
        Log.d(TAG, "onVideoTestDidFinish(): " + finishTimestamp);
        // Marks the run complete, so later setPaused calls leave the player alone.
        finished = true;
    }

    @Override
    public void onStalled() {
        Log.d(TAG, "onVideoPlaybackEnd()");
    }

    @Override
    public void onCanceled(long finishTimestamp, VideoPlayer.CancelReason reason) {
        Log.d(TAG, "onVideoTestDidCancel() called with: uid = [" + finishTimestamp + "], reason = [" + reason + "]");
        // Set before the view check, so the flag holds even after release and still suppresses a
        // later onStatsReady result.
        cancelled = true;
        if (view != null) {
            // After setPaused(true) the cancel finishes the test; otherwise, including after
            // setPaused(false), loading is cleared and the cancellation is shown.
            if (!paused) {
                view.setLoading(false);
                view.showCancelled();
            } else {
                view.finishTest();
            }
        }
    }


    @Override
    public void onStatsReady(VideoStats result) {
        Log.d(TAG, "onVideoTestTaskFinished(): result = [" + result + "]");
        // A cancelled run shows no result; startTime ties the result screen to this run's record.
        if (!cancelled) {
            if (view != null)
                view.showTestResult(startTime);
        }
    }

    @Override
    public void onPositionUpdate(long timestamp) {
        Log.d(TAG, "onVideoTestDidStart(): " + timestamp);
        // A new run clears both flags, so pausing and showing the result work again for this run.
        startTime = timestamp;
        finished = false;
        cancelled = false;
        if (view != null)
            view.onTestStarted();
    }


    @Override
    public void onReady() {
        Log.d(TAG, "onVideoPlaybackStart()");
    }


    @Override
    public boolean startPlayback(SurfaceHolder videoSurfaceHolder, String testUrl, String reporterUrl) {
        // Must be called before release, because view is used here without a null check.
        view.setLoading(true);
        showInitialState();
        try {
            // The builder gets this presenter as its listener, so this player's events arrive
            // through the listener methods in this class.
            player = new VideoPlayerBuilder(context, videoSurfaceHolder, this).build();
            player.openVideo(testUrl, reporterUrl);
            return true;
        } catch (Exception e) {
            Monitor.logError(e);
            return false;
        }
    }





    @Override
    public void onQualityChanged(int downloadedBytes) {
        if (view != null) {
            view.showBytesReceived(downloadedBytes);
        }
    }

    @Override
    public void onSeekRequested(long loadTime) {
        Log.d(TAG, "onVideoLoaded(): " + "loadTime_ms = [" + loadTime + "]");
        if (view != null) {
            view.showLoadTime(loadTime);
            // Volume and elapsed-time displays are reset to zero for the newly loaded video.
            view.showVolume(0);
            view.showElapsedTime(0);
            view.setLoading(false);
            // Both dimensions must be positive: 1280 by 720 sets the surface size and shows
            // "1280x720", while a zero height only logs an error.
            if (player.getVideoHeight() > 0 && player.getVideoWidth() > 0) {
                view.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                view.showResolution(player.getVideoWidth() + "x" + player.getVideoHeight());
            } else {
                Log.e(TAG, "onVideoLoaded(): illegal video size reported");
            }
            // release clears view and player together, so the player is still set whenever this
            // branch runs.
            view.showVideoDuration(this.player.getDuration2());
        } else {
            Log.e(TAG, "onVideoLoaded: view is already released!");
        }


    }

    @Override
    public void onVolumeChanged(int volume) {
        if (view != null)
            view.showVolume(volume);
    }

    @Override
    public void setPaused(boolean isPaused) {
        // Ignored before a player exists and once the run is cancelled or finished.
        if (player != null && !cancelled && !finished) {
            // Recorded before stopping, so onCanceled can see which kind of pause triggered it.
            paused = isPaused;
            // Both pausing and resuming call stop; only the stored paused flag differs between the
            // two.
            player.stop();
        }
    }

    @Override
    public void onFinished() {
        Log.d(TAG, "onYoutubeStreamQueryStart()");
    }
}
