package app.upload;

/**
 * Hears the stages of one message upload to the collector.
 */
public interface UploadListener {
    void onStarted(UploadResponse response);

    void onSuccess(UploadResponse response);

    void onFailure(UploadResponse response);

    /** After success or failure. */
    void onFinished(UploadResponse response);
}
