package resources;

/**
 * Closes a resource at the end of a use block. A failure of the block (cause) wins: a failure of
 * close is then added to it as suppressed; without one, a failure of close is thrown.
 */
public final class ResourceCloser {

    private ResourceCloser() {
    }

    public static void close(AutoCloseable resource, Throwable cause) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeFailure) {
            if (cause != null) {
                cause.addSuppressed(closeFailure);
                return;
            }
            if (closeFailure instanceof RuntimeException) {
                throw (RuntimeException) closeFailure;
            }
            if (closeFailure instanceof Error) {
                throw (Error) closeFailure;
            }
            throw new RuntimeException(closeFailure);
        }
    }
}
