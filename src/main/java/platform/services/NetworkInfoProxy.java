package platform.services;

/**
 * The telecom service as the ServiceLocator holds it (TelecomProvider).
 */
public interface NetworkInfoProxy {
}
