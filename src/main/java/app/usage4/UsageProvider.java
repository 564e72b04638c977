/*
 * Declares the four usage queries that UsageProviderFactory picks an implementation for.
 * NetworkType's declaration order matters, because the implementations switch on its ordinal.
 */
package app.usage4;

import com.lanberio.util.TimeSpan;

import java.util.List;

public interface UsageProvider {
    UsageRecord getAppUsage(TimeSpan range, String pkg, boolean rushHour);

    List getRecords(TimeSpan range, NetworkType type, boolean rushHour);

    List getAppRecords(TimeSpan range, String pkg, boolean rushHour);

    UsageRecord getTotalUsage(TimeSpan range, NetworkType type, boolean rushHour);

    public enum NetworkType {
        MOBILE,
        WIFI,
        ALL
    }
}
