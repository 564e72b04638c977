package upload;

/**
 * How a stored message is to be uploaded, kept as bit flags with the message.
 */
public final class UploadOptions {
    private final int flags;

    private UploadOptions(int flags) {
        this.flags = flags;
    }

    public static UploadOptions fromFlags(int flags) {
        return new UploadOptions(flags);
    }

    public int getFlags() {
        return this.flags;
    }
}
