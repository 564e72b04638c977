package app.upload;

/**
 * The outcome of one message upload: the message id and the error text of a failure ("" on
 * success).
 */
public final class UploadResponse {
    private final long id;
    private final String exceptionMessage;

    public UploadResponse(long id, String exceptionMessage) {
        this.id = id;
        this.exceptionMessage = exceptionMessage != null ? exceptionMessage : "";
    }

    public long getId() {
        return this.id;
    }

    public String getExceptionMessage() {
        return this.exceptionMessage;
    }
}
