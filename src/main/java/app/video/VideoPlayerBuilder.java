/*
 * Builds a VideoPlayer set up for a video-only test. The constructor checks the context and
 * listener, creates a configuration with PlayerController.newConfig and turns off every test
 * except video. build then checks all inputs again and hands them to the VideoPlayer constructor,
 * which draws playback into the given surface holder.
 */
package app.video;

import android.content.Context;
import android.view.SurfaceHolder;

import app.config.PlaybackState;

import app.config.PlayerController;

public class VideoPlayerBuilder {

    private final Context context;

    private final SurfaceHolder surfaceHolder;

    private final PlaybackState playerConfig;

    private final VideoPlayerListener listener;

    public VideoPlayerBuilder(
            Context context,
            SurfaceHolder surfaceHolder,
            VideoPlayerListener listener) {

        if (context == null) {
            throw new IllegalArgumentException("Parameter context must not be null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Parameter listener must not be null.");
        }
        this.context = context;
        this.listener = listener;
        // The same configuration object is passed to every player this builder creates.
        playerConfig = PlayerController.newConfig();
        this.surfaceHolder = surfaceHolder;
        applyDefaults();
    }

    /**
     * Runs once, from the constructor. It turns off download, upload, ping, web, trace-route and
     * reporting, and leaves only the video test on.
     */
    private void applyDefaults() {
        playerConfig.setDownloadTestEnabled(false);
        playerConfig.setUploadTestEnabled(false);
        playerConfig.setPingTestEnabled(false);
        playerConfig.setWebTestEnabled(false);
        playerConfig.setTraceRouteEnabled(false);
        playerConfig.setReportingEnabled(false);
        playerConfig.setVideoTestEnabled(true);
    }

    /**
     * A null surface holder is accepted by the constructor and only rejected here. Each call
     * returns a new VideoPlayer that shares this builder's configuration object.
     */
    public VideoPlayer build() {
        if (context == null) {
            throw new NullPointerException("Invalid null object: 'context'.");
        }
        if (listener == null) {
            throw new NullPointerException("Invalid null object: 'listener'.");
        }
        if (playerConfig == null) {
            throw new NullPointerException("Invalid null object: 'stConfig'.");
        }
        if (surfaceHolder == null) {
            throw new NullPointerException("Invalid null object: 'surfaceHolder'.");
        }

        return new VideoPlayer(context, surfaceHolder, listener, playerConfig);
    }
}
