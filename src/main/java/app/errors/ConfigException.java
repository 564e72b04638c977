package app.errors;

/**
 * Thrown by ConfigLoader when a configuration does not fit this SDK (wrong OS or version).
 */
public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }
}
