/*
 * Display operations the history presenter calls: list local tests, highlight one, move the map,
 * plot remote results and take the loader's listener.
 */
package app.measure;

import remote.RemoteTestLoader;
import records.NetworkRecord;

import java.util.List;

public interface HistoryView {
    void showTests(List tests);

    void showSelectedTest(NetworkRecord test);
    void moveMapTo(double latitude, double longitude);
    void setMapListener(RemoteTestLoader.LoadError listener);
    void plotResults(List tracerouteTests);
}
