/*
 * Interface that queries StorageStats for a storage volume UUID and a user id.
 */
package platform.services;

import android.app.usage.StorageStats;

import java.util.UUID;

public interface StorageStatsProxy {

    StorageStats queryStatsForUser(UUID uuid, int userId);
}
