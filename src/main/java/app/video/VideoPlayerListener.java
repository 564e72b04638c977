package app.video;

/**
 * No callback arrives after onStatsReady or after the test is stopped. onBufferUpdate,
 * onQualityChanged and onVolumeChanged get the reported measure narrowed to int. Value-carrying
 * callbacks get 0 when no measure is reported. onCompleted and onFinished fire only when extended
 * events are enabled.
 */
public interface VideoPlayerListener {
    /**
     * Signalizes the video test could not continue.
     *
     * @param code The error reason.
     */
    void onError(app.task.TaskResult.ErrorCode code);

    /**
     * The player reported that it is ready.
     */
    void onReady();

    /**
     * The buffer progress has changed.
     *
     * @param percent The reported progress value.
     */
    void onBufferUpdate(int percent);

    /**
     * The quality of the video has changed.
     *
     * @param quality The new quality.
     */
    void onQualityChanged(int quality);

    /**
     * Signalizes the duration of the video.
     *
     * @param duration The reported duration.
     */
    void onDurationKnown(long duration);

    /**
     * The playback has started.
     */
    void onPlaybackStarted(long position);

    /**
     * The position of the video being played.
     *
     * @param position The track current position.
     */
    void onPositionUpdate(long position);

    /**
     * Signalizes the video test was canceled.
     *
     * @param id The current player position.
     * @param reason The cancellation reason.
     */
    void onCanceled(long id, VideoPlayer.CancelReason reason);

    /**
     * The playback was paused.
     */
    void onPaused();

    /**
     * The playback was resumed.
     */
    void onResumed(long position);

    /**
     * Signalizes a seek was requested.
     *
     * @param request_pos The reported value.
     */
    void onSeekRequested(long request_pos);

    /**
     * Signalizes a seek has completed.
     *
     * @param request_pos The reported value.
     */
    void onSeekComplete(long request_pos);

    /**
     * Signalizes the volume level has changed.
     *
     * @param level The volume level of the video.
     */
    void onVolumeChanged(int level);

    /**
     * The buffering of the data stream started.
     */
    void onBufferingStarted(long count);

    /**
     * The buffering of the data stream finished.
     */
    void onBufferingEnded();

    /**
     * The data stream has stalled.
     */
    void onStalled();

    /**
     * The playback has completed.
     */
    void onCompleted();

    /**
     * The playback has finished.
     */
    void onFinished();

    /**
     * The test operation has finished and its
     * statistics are available.
     *
     * @param stats The collected video statistics.
     */
    void onStatsReady(VideoStats stats);
}
