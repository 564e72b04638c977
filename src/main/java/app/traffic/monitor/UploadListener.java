package app.traffic.monitor;

/**
 * What an UploadTask reports to while it streams: the connection stages and the response as
 * counter samples, whether the run is done, and how the task ended. ThroughputCollector serves it
 * for the upload and its SampleBuffer takes the timed writes.
 */
interface UploadListener {
    /**
     * Stage 0-4 of the connection: before the URL parse, after it, after setup, after connect,
     * after the output stream opened. Boot-time ms and total and mobile sent bytes.
     */
    void markStage(int stage, long timestamp, long totalBytes, long mobileBytes);

    void markResponse(long timestamp, long totalBytes, long mobileBytes);

    boolean isDone();

    /**
     * Code 0 when the task ended without failure.
     */
    void onFinished(int errorCode, String errorMessage);

    interface ThroughputSink {
        void addSample(long start, long end, int bytes);
    }
}
