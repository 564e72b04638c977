package app.sampling;

import android.content.Context;

import app.db.SampleRepository;
import app.netusage.NetworkStatsQuery;
import app.netusage.NetworkStatsReaderFactory;

import com.tm.sampling.database.SamplerDatabase;

import kotlin.jvm.internal.Intrinsics;

import location.LocationProvider;

/**
 * The parts the location and usage sampling shares: where the device is, how much it used, and
 * where the samples are stored. init runs once at the app's start (SamplerFacade.init), before
 * any sampling work.
 */
public final class SamplerState {
    public static LocationProvider locationProvider;
    public static NetworkStatsQuery dataUsageProvider;
    public static SampleRepository databaseDao;

    private SamplerState() {
    }

    public static void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context appContext = context.getApplicationContext();
        locationProvider = new LocationProvider(appContext);
        dataUsageProvider = NetworkStatsReaderFactory.instance.create(appContext);
        databaseDao = SamplerDatabase.Companion.getDatabase(appContext).locationSampleDao();
    }
}
