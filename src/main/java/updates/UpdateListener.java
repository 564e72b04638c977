package updates;

import com.tm.widget.TrafficSnapshot;

/**
 * Receives the traffic figures of a widget refresh, once per subscriber result.
 */
public interface UpdateListener {
    void onTrafficUpdate(TrafficSnapshot snapshot);
}
