package y9;

/**
 * The probe's host name could not be resolved.
 */
public class ProbeException extends Exception {
    public ProbeException(String message) {
        super(message);
    }
}
