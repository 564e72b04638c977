package platform.services;

/**
 * Interface over TelecomManager (TelecomProvider).
 */
public interface TelecomProxy extends NetworkInfoProxy {
}
