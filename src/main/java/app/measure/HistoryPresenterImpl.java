/*
 * Serves the history screen from two caches: the locally stored test list from CacheCleaner, and
 * remote results from RemoteTestLoader, which reports back through this class's callback methods.
 * Each list is fetched once and reused until a caller passes refresh=true. centerMap prefers the
 * current device location and otherwise uses the first cached test that has a position, so it
 * depends on loadHistory having run first.
 */
package app.measure;

import android.location.Location;

import com.lanberio.util.ObjectUtils;

import app.eventengine.Monitor;
import remote.RemoteTestLoader;
import records.CacheCleaner;
import records.NetworkRecord;

import java.util.List;

public class HistoryPresenterImpl implements HistoryPresenter, RemoteTestLoader.Callback {
    private final HistoryView view;
    /**
     * Cached local tests; null until loadHistory first runs.
     */
    private List tests;
    /**
     * Built with this presenter as its callback, so loader output arrives through
     * onListenerCreated and onResultsLoaded.
     */
    private RemoteTestLoader resultLoader = new RemoteTestLoader(this);
    /**
     * Last remote results delivered by onResultsLoaded; null until the first load completes.
     */
    private List results;

    public HistoryPresenterImpl(HistoryView view) {
        this.view = ObjectUtils.requireNonNull(view, "HistoryMapView is null");
    }

    @Override
    public void loadHistory(boolean refresh) {
        // A null cache forces a fetch even when refresh is false, so the first call always loads.
        if (tests == null || refresh) {
            tests = CacheCleaner.getTests();
        }
        view.showTests(tests);
    }

    @Override
    public void refreshHistory(boolean refresh) {
        // Cached results are replayed through the same callback, so the view receives them just as
        // it would from a fresh load.
        if (results != null && !refresh) {
            onResultsLoaded(results);
        } else {
            resultLoader.load();
        }
    }

    @Override
    public void onListenerCreated(RemoteTestLoader.LoadError listener) {
        // Forwards the listener object produced by the loader to the view.
        view.setMapListener(listener);
    }

    @Override
    public void onResultsLoaded(List tracerouteTests) {
        // Stored before plotting so later refreshHistory(false) calls can replay them without
        // loading again.
        results = tracerouteTests;
        view.plotResults(tracerouteTests);
    }

    @Override
    public void showTestOnMap(NetworkRecord test) {
        view.showSelectedTest(test);
        // The selected test is highlighted first, then the map moves to its coordinates.
        view.moveMapTo(test.getLatitude(), test.getLongitude());
    }

    @Override
    public void centerMap() {
        Location loc = Monitor.getLocation();
        if (loc != null) {
            view.moveMapTo(loc.getLatitude(), loc.getLongitude());
        } else {
            // fall back to the first test that carries a position
            for (NetworkRecord test : (List<NetworkRecord>) tests) {
                if (test.hasLocation()) {
                    view.moveMapTo(test.getLatitude(), test.getLongitude());
                    break;
                }
            }
        }
    }
}
