/*
 * Contract for running a video playback test on a surface, pausing it and releasing it.
 */
package app.measure;

import android.view.SurfaceHolder;

public interface VideoTestPresenter {
    void release();
    boolean startPlayback(SurfaceHolder videoSurfaceHolder, String testUrl, String reporterUrl);

    void setPaused(boolean isPaused);
}
