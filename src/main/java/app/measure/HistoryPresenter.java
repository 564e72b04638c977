/*
 * Contract for the history screen: list loading, remote result refresh and map positioning.
 */
package app.measure;

import records.NetworkRecord;

public interface HistoryPresenter {
    void loadHistory(boolean refresh);
    void refreshHistory(boolean refresh);
    void showTestOnMap(NetworkRecord test);
    void centerMap();
}
