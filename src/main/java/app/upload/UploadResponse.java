package app.upload;

/**
 * The outcome of one message upload: the message id, the error text of a failure ("" on
 * success) and the collector's reply ("" when it sent none).
 */
public final class UploadResponse {
    private final long id;
    private final String exceptionMessage;
    private final String reply;

    public UploadResponse(long id, String exceptionMessage) {
        this(id, exceptionMessage, "");
    }

    public UploadResponse(long id, String exceptionMessage, String reply) {
        this.id = id;
        this.exceptionMessage = exceptionMessage != null ? exceptionMessage : "";
        this.reply = reply != null ? reply : "";
    }

    public String getReply() {
        return this.reply;
    }

    public long getId() {
        return this.id;
    }

    public String getExceptionMessage() {
        return this.exceptionMessage;
    }
}
