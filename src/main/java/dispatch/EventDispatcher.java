package dispatch;

import notifier.DelayedEvent;

/**
 * Receives each delayed rule event when it is due (EventEngine hands it on to every registered
 * dispatcher).
 */
public interface EventDispatcher {
    void accept(DelayedEvent event);
}
