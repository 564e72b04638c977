/*
 * Plain holder of one video test's figures, filled by VideoPlayer.publishStats.
 */
package app.video;

public class VideoStats extends app.report.TestReport {

    String sourceHost;

    long bufferedBytes;

    long totalBytes;

    long frameRate;

    int width;
    int height;

    int durationMs;

    int fps;

    int codec;

    long bitrate;

    double loadTimeMs;
}
