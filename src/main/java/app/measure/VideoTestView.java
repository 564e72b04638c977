/*
 * Display contract for the video test screen. It covers the metrics pushed during a run (bytes,
 * volume, load and first-frame times, resolution, duration, progress), state changes such as
 * start, cancel, finish and loading, and errors through the nested VideoTestError enum.
 */
package app.measure;

public interface VideoTestView {
    void onTestStarted();
    void showBytesReceived(long downloadedBytes);
    void showVolume(int volume);
    void showLoadTime(long loadTimeMillis);
    void setVideoSize(int width, int height);
    void showTransferredSize(long downloadingTimeMillis);
    void onTransferFinished();
    void showProgress(int progress);
    void showElapsedTime(long elapsedTimeMillis);
    void showFirstFrameTime(long duration);
    void showResolution(String resolution);
    void showVideoDuration(long videoDurationMillis);
    void showError(String testUrl);
    void setLoading(boolean isLoading);
    void showPlayedTime(long videoPlaybackDuration);

    void finishTest();

    void showServerInfo(String name, String networkType);

    void showErrorType(VideoTestError reason);

    void showNetworkUnavailable();

    void showLongTestHint();

    void showTestResult(long videoTestStartTimestampMillis);

    void showCancelled();

    /**
     * Error categories that task failure codes are mapped onto; UNKNOWN covers any code without a
     * specific mapping.
     */
    public enum VideoTestError {
        INACTIVE,
        KILL_SWITCH,
        NO_NETWORK,
        SERVER_UNAVAILABLE,
        ROAMING,
        MISSING_PERMISSIONS, UNKNOWN,
    }
}
