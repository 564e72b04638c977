package errors;

/**
 * Thrown by Preconditions when an argument is null or out of range.
 */
public class PreconditionException extends RuntimeException {
    public PreconditionException(String message) {
        super(message);
    }
}
