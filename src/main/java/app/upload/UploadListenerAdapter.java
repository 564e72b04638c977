package app.upload;

/**
 * An UploadListener that ignores every stage; subclasses override the ones they need.
 */
public abstract class UploadListenerAdapter implements UploadListener {
    @Override
    public void onStarted(UploadResponse response) {
    }

    @Override
    public void onSuccess(UploadResponse response) {
    }

    @Override
    public void onFailure(UploadResponse response) {
    }

    @Override
    public void onFinished(UploadResponse response) {
    }
}
