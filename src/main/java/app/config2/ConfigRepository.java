/*
 * Source of raw encoded config bytes, looked up by config id.
 */
package app.config2;

public interface ConfigRepository {
    byte[] fetchConfig(long configId);
}
