package ixnebex;

/**
 * Unchecked and a subclass of IllegalArgumentException, so handlers for that type also catch it.
 * IxneBexContext.init throws it.
 */
public final class IxneBexException extends IllegalArgumentException {
    public IxneBexException(String message) {
        super(message);
    }
}
