package app.map;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import algo.CachingAlgorithm;
import algo.CameraAwareAlgorithm;
import algo.CameraClusterAlgorithm;
import algo.ClusterAlgorithm;
import algo.DistanceAlgorithm;
import mapapi.MapHost;
import mapmodel.MapMarker;
import overlay.MarkerRegistry;
import render.ClusterView;
import render.DefaultClusterView;

/**
 * Groups many items on a map based on zoom level.
 */
public class ClusterManager implements MapHost.CameraChangeListener, MapHost.MarkerCallback,
        MapHost.InfoWindowCallback {
    private final MarkerRegistry renderer;
    private final MarkerRegistry.MarkerHolder markerCache;
    private final MarkerRegistry.MarkerHolder clusterCache;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private CameraClusterAlgorithm algorithm;
    private ClusterView clusterView;
    private MapHost mapHost;
    private CameraPosition lastCameraPosition;
    private ClusterTask clusterTask;
    private ClusterClickListener clusterClickListener;
    private MarkerClickListener markerClickListener;

    public ClusterManager(Context context, MapHost mapHost) {
        this(context, mapHost, new MarkerRegistry(mapHost));
    }

    public ClusterManager(Context context, MapHost mapHost,
                          MarkerRegistry renderer) {
        this.mapHost = mapHost;
        this.renderer = renderer;
        // Both holders come from the same registry, and setClusterView clears both.
        markerCache = renderer.newHolder();
        clusterCache = renderer.newHolder();
        clusterView = new DefaultClusterView(context, mapHost, this);
        // The camera-aware wrapper decides through isCameraDependent whether every camera move
        // recomputes clusters, or only a zoom change.
        algorithm = new CameraAwareAlgorithm(new CachingAlgorithm(new DistanceAlgorithm()));
        // A placeholder task, so updateClusters can always cancel the previous task without a null
        // check.
        clusterTask = new ClusterTask();
        // The view is added before any listener is set. Listeners stay null until the setters are
        // called.
        clusterView.onAdd();
    }

    public MarkerRegistry.MarkerHolder getMarkerCache() {
        return markerCache;
    }

    public MarkerRegistry.MarkerHolder getClusterCache() {
        return clusterCache;
    }

    public MarkerRegistry getRenderer() {
        return renderer;
    }

    /**
     * Returns the algorithm that holds the items and computes the clusters.
     */
    public ClusterAlgorithm getAlgorithm() {
        return algorithm;
    }

    /**
     * Replaces the cluster view: the old view loses its listeners and is removed, both marker
     * holders are cleared, the new view gets the current listeners and the clusters are recomputed.
     */
    public void setClusterView(ClusterView view) {
        // Listeners are detached from the old view before its holders are cleared and it is
        // removed.
        clusterView.setOnClusterClickListener(null);
        clusterView.setOnItemClickListener(null);
        markerCache.clear();
        clusterCache.clear();
        clusterView.onRemove();
        clusterView = view;
        view.onAdd();
        // Listeners stored on the manager carry over to the new view, null ones included.
        clusterView.setOnClusterClickListener(clusterClickListener);
        clusterView.setCameraMoveListener(null);
        clusterView.setClusterRenderListener(null);
        clusterView.setOnItemClickListener(markerClickListener);
        clusterView.setCameraListener(null);
        clusterView.setInfoWindowListener(null);
        // The holders were just emptied, so the clusters are recomputed to populate the new view.
        updateClusters();
    }

    /**
     * Sets the callback that is invoked when a cluster is tapped.
     *
     * @param listener This listener will be called with a tapped Cluster.
     */
    public void setClusterClickListener(ClusterClickListener listener) {
        // Kept so a later setClusterView can hand it to the replacement view.
        clusterClickListener = listener;
        clusterView.setOnClusterClickListener(listener);
    }

    /**
     * Sets the callback that is invoked when a single item's marker is tapped.
     *
     * @param listener This listener will be called with a tapped item.
     */
    public void setMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
        clusterView.setOnItemClickListener(listener);
    }

    /**
     * Called whenever the map's camera moved.
     * <p/>
     * Forwards the call to the cluster view if it listens for camera changes. If the algorithm
     * depends on the camera position the clusters are recomputed, otherwise only when the zoom
     * changed.
     */
    @Override
    public void onCameraChanged() {
        // The field is read once, so a concurrent setClusterView cannot swap the view between the
        // check and the call.
        ClusterView strategy = clusterView;
        if (strategy instanceof MapHost.CameraChangeListener) {
            ((MapHost.CameraChangeListener) strategy).onCameraChanged();
        }
        CameraClusterAlgorithm algo = algorithm;
        // The algorithm gets the new camera before it is asked whether it depends on it.
        algo.updateCamera(mapHost.getCameraPosition());
        if (algo.isCameraDependent()) {
            updateClusters();
            return;
        }
        // Pans at an unchanged zoom skip recomputing. The first call always recomputes because
        // lastCameraPosition starts null.
        if (lastCameraPosition != null && lastCameraPosition.zoom == mapHost.getCameraPosition().zoom) {
            return;
        }
        // Only updated on this path. Camera-dependent algorithms never set it.
        lastCameraPosition = mapHost.getCameraPosition();
        updateClusters();
    }

    /**
     * Removes the item from the current algorithm
     *
     * @return true when the algorithm was modified due to this action.
     */
    public boolean removeItem(MapItem item) {
        ClusterAlgorithm algo = getAlgorithm();
        // The algorithm's own lock keeps item changes from overlapping a background getClusters.
        algo.lock();
        try {
            // Clusters are not recomputed here; call updateClusters to show the change.
            return algo.removeItem(item);
        } finally {
            algo.unlock();
        }
    }

    /**
     * Clears all items
     */
    public void clearItems() {
        ClusterAlgorithm algo = getAlgorithm();
        algo.lock();
        try {
            algo.clearItems();
        } finally {
            algo.unlock();
        }
    }

    /**
     * Recomputes the clusters for the current zoom, cancelling a calculation still running.
     */
    public void updateClusters() {
        // The write lock makes cancel-and-replace one step, so concurrent callers leave only the
        // last task live.
        Lock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            // A cancelled AsyncTask never runs onPostExecute, so stale clusters from an older zoom
            // are not shown.
            clusterTask.cancel(true);
            clusterTask = new ClusterTask();

            ClusterTask task = clusterTask;
            // The pool executor lets the new task start while a cancelled one is still finishing.
            // The zoom is read here, on the calling thread.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Float[]{mapHost.getCameraPosition().zoom});
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void addMarker(MapMarker marker) {
        this.getRenderer().addMarker(marker);
    }

    @Override
    public boolean removeMarker(MapMarker marker) {
        return this.getRenderer().removeMarker(marker);
    }

    public interface CameraMoveListener {
    }

    public interface ClusterRenderListener {
    }

    public interface CameraListener {
    }

    public interface MarkerClickListener {
        /**
         * Called when the marker of a single item is tapped.
         */
        boolean onMarkerClick(MapItem item);
    }

    public interface InfoWindowListener {
    }

    /**
     * Listener for taps on a cluster.
     */
    public interface ClusterClickListener {
        boolean onClusterClick(MapCluster cluster);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread.
     */
    private class ClusterTask extends AsyncTask {
        /**
         * Gets the current algorithm and kicks off a calculation for the specified zoom.
         */
        protected Set computeClusters(Float... zoom) {
            ClusterAlgorithm algorithm = getAlgorithm();
            algorithm.lock();
            try {
                // zoom[0] is the single value passed by updateClusters.
                return algorithm.getClusters(zoom[0]);
            } finally {
                algorithm.unlock();
            }
        }

        /**
         * Once the calculation is done we can hand over the data to our view.
         */
        protected void onClustersReady(Set clusters) {
            // Reads the clusterView field at delivery time, so a view swapped during the
            // computation receives the result.
            clusterView.onClustersChanged(clusters);
        }


        @Override
        protected Object doInBackground(Object[] args) {
            return computeClusters((Float[]) args);
        }

        @Override
        protected void onPostExecute(Object clusters) {
            onClustersReady((Set) clusters);
        }
    }
}
