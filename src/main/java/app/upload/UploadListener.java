package app.upload;

/**
 * Hears the stages of one message upload to the collector.
 */
public interface UploadListener {
    void onStarted(UploadResponse response);

    void onSuccess(UploadResponse response);

    void onFailure(UploadResponse response);

    /** After onSuccess: the upload went through (a failure ends with onFailure). */
    void onFinished(UploadResponse response);
}
