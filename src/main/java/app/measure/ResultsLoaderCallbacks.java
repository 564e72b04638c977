/*
 * Connects a LoaderManager to ResultsView for a playlist loader supplied by the caller.
 * startLoading turns on the busy state and asks the manager for loader id 1250; onCreateLoader
 * hands back the injected loader for that id; finished data is cast to ItemList and shown once the
 * busy state is cleared.
 */
package app.measure;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import appdata.ItemList;
import app.youtube.YoutubePlaylistLoader;

public class ResultsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    private final YoutubePlaylistLoader loader;
    private LoaderManager loaderManager;
    private ResultsView view;

    public ResultsLoaderCallbacks(ResultsView view, YoutubePlaylistLoader loader, LoaderManager loaderManager) {
        this.view = view;
        this.loader = loader;
        this.loaderManager = loaderManager;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast fails if the loader delivers anything other than an ItemList.
        deliverResults(loader, (ItemList) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            // id of the playlist loader
            case 1250:
                return loader;
        }

        // Any other id yields null, so this callback serves only id 1250.
        return null;

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A reset only clears the busy indicator; results already shown stay in place.
        view.setLoading(false);
    }

    public void startLoading() {
        view.setLoading(true);
        // initLoader reuses an existing loader with this id instead of creating one, so repeated
        // calls don't restart loading.
        loaderManager.initLoader(1250, null, ResultsLoaderCallbacks.this);
    }

    public void deliverResults(Loader loader, ItemList data) {
        view.setLoading(false);
        view.showLoadedResults(data);
    }
}
