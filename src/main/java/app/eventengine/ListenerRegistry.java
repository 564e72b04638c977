package app.eventengine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.usage.Plan;
import app.usage.PlanListener;

/**
 * The app-side listeners of the SDK: background speed (data), plan limit and warning (cell),
 * SDK version change (state) and engine events. Each notify method tells every listener of its
 * kind; a listener that throws is logged and the others still hear it.
 */
public final class ListenerRegistry {

    /** Hears the background download or upload speed, in kbit/s (BackgroundTraffic's unit). */
    public interface SpeedListener {
        void onRxSpeed(long kbps);

        void onTxSpeed(long kbps);
    }

    private final List<SpeedListener> speedListeners = new CopyOnWriteArrayList<>();
    private final List<PlanListener> planListeners = new CopyOnWriteArrayList<>();
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<EngineListener> engineListeners = new CopyOnWriteArrayList<>();

    private static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addDataListener(SpeedListener listener) {
        add(this.speedListeners, listener);
    }

    public void removeDataListener(SpeedListener listener) {
        this.speedListeners.remove(listener);
    }

    public void addCellListener(PlanListener listener) {
        add(this.planListeners, listener);
    }

    public void removeCellListener(PlanListener listener) {
        this.planListeners.remove(listener);
    }

    public void addStateListener(StatusListener listener) {
        add(this.statusListeners, listener);
    }

    public void removeStateListener(StatusListener listener) {
        this.statusListeners.remove(listener);
    }

    public void addEngineListener(EngineListener listener) {
        add(this.engineListeners, listener);
    }

    public void removeEngineListener(EngineListener listener) {
        this.engineListeners.remove(listener);
    }

    /** The registered background speed listeners (a copy). */
    public Collection<SpeedListener> getBackgroundSpeedListener() {
        return new ArrayList<>(this.speedListeners);
    }

    public void notifyRxSpeed(long kbps) {
        for (SpeedListener listener : this.speedListeners) {
            try {
                listener.onRxSpeed(kbps);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    public void notifyTxSpeed(long kbps) {
        for (SpeedListener listener : this.speedListeners) {
            try {
                listener.onTxSpeed(kbps);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    public void notifyLimitReached(Plan plan) {
        for (PlanListener listener : this.planListeners) {
            try {
                listener.onLimitReached(plan);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    public void notifyWarning(Plan plan) {
        for (PlanListener listener : this.planListeners) {
            try {
                listener.onWarningReached(plan);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    public void onSdkChanged(int oldVersion, int newVersion) {
        for (StatusListener listener : this.statusListeners) {
            try {
                listener.onVersionChanged(oldVersion, newVersion);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }

    public void notifyEvent(int id, int value) {
        for (EngineListener listener : this.engineListeners) {
            try {
                listener.onEvent(id, value);
            } catch (Exception e) {
                Monitor.logError(e);
            }
        }
    }
}
