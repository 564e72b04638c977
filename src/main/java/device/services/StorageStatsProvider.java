/*
 * Looks up storage usage for a storage volume and user through the platform StorageStatsManager,
 * returning null where the lookup cannot be done. The manager is fetched from the context lazily
 * on the first query. It is null below API 26, where StorageStatsManager does not exist.
 */
package device.services;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.UserHandle;

import java.io.IOException;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import platform.services.StorageStatsProxy;

public final class StorageStatsProvider implements StorageStatsProxy {
    private final Context context;
    private final Lazy storageStatsManager;

    public StorageStatsProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Resolved once on first use and then reused. Below API 26 the null result is cached as
        // well.
        this.storageStatsManager = LazyKt.lazy(new Function0() {
            @Override
            public final StorageStatsManager invoke() {
                if (Build.VERSION.SDK_INT >= 26) {
                    return getContextOf(StorageStatsProvider.this).getSystemService(StorageStatsManager.class);
                }
                return null;
            }
        });
    }

    public static final Context getContextOf(StorageStatsProvider provider) {
        return provider.context;
    }

    private final StorageStatsManager getStorageStatsManager() {
        return (StorageStatsManager) this.storageStatsManager.getValue();
    }

    @Override
    public StorageStats queryStatsForUser(UUID uuid, int userId) {
        StorageStats stats;
        Intrinsics.checkNotNullParameter(uuid, "storageUuid");
        try {
            StorageStatsManager storageStatsManager = getStorageStatsManager();
            if (storageStatsManager != null) {
                stats = storageStatsManager.queryStatsForUser(uuid, UserHandle.of(userId));
            } else {
                stats = null;
            }
            return stats;
        } catch (IOException e) {
            return null;
        }
    }
}
