/*
 * The speedometers list holds LifecycleListener2 objects to notify, and the listeners map holds
 * each registered Speedometer with its expiry deadline. register and unregister update the map and
 * fire onActivate or onDeactivate when it moves between empty and non-empty. hasActiveSpeedometers
 * prunes expired deadlines before it answers.
 */
package app.reporting;

import app.config.Speedometer;
import app.device2.DeviceInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks registered speedometers with wall-clock expiry and notifies LifecycleListener2
 * instances when the first speedometer arrives or the last one leaves.
 */
final public class SpeedTracker
{
    /**
     * Keys are Speedometer objects and values their Long deadlines in milliseconds; LinkedHashMap
     * keeps registration order.
     */
    private final Map listeners = new LinkedHashMap();
    /**
     * Holds LifecycleListener2 objects; the add and notify paths synchronize on this list.
     */
    private final List speedometers = new ArrayList();


    /**
     * The expiry is a wall-clock deadline in milliseconds: a time of 10000 with 30 expiry seconds
     * gives 40000.
     */
    private final long computeExpiry(Speedometer speedometer) {
        return DeviceInfo.getCurrentTimeMillis() + (speedometer.getExpirySeconds() * 1000);
    }

    public final void addListener(LifecycleListener2 listener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");

        synchronized(this.speedometers) {
            // Duplicates are ignored, so each listener is notified once per transition.
            if (this.speedometers.contains(listener) == false) {
                this.speedometers.add(listener);
            }
        }
    }

    public final void clear() {
        this.speedometers.clear();
        this.listeners.clear();
    }

    public final boolean hasActiveSpeedometers()
    {
        long now = DeviceInfo.getCurrentTimeMillis();
        // Drops entries whose deadline is before now: at now 40000 a deadline of 39999 is removed
        // and one of 40000 is kept. Pruning here never calls onDeactivate.
        kotlin.collections.CollectionsKt.removeAll(this.listeners.entrySet(),new ExpiredEntryFilter(now));
        return this.listeners.isEmpty() == false;
    }

    public final void register(Speedometer speedometer)
    {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(speedometer, "speedometer");

        // Re-registering replaces the expiry, so the deadline now runs from the current time.
        this.listeners.put(speedometer,this.computeExpiry(speedometer));

        // Fires whenever the map holds exactly one entry after the put, so registering the sole
        // speedometer again calls onActivate again.
        if ( this.listeners.size() == 1) {
            synchronized(this.speedometers) {
                Iterator iterator = speedometers.iterator();

                while(iterator.hasNext()) {
                    LifecycleListener2 listener = (LifecycleListener2) iterator.next();
                    listener.onActivate();
                }

                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            }
        }
    }

    public final void unregister(Speedometer speedometer)
    {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(speedometer, "speedometer");

        // Removing a speedometer that isn't registered still fires onDeactivate when the map is
        // already empty.
        this.listeners.remove(speedometer);

        if ( this.listeners.isEmpty() ) {
            synchronized(this.speedometers) {

                Iterator iterator = speedometers.iterator();

                while(iterator.hasNext()) {
                    LifecycleListener2 listener = (LifecycleListener2) iterator.next();
                    listener.onDeactivate();
                }

                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            }
        }

    }

    /**
     * Kotlin Function1 used as the predicate for CollectionsKt.removeAll; invoke casts each
     * element to a Map.Entry and returns true when its deadline is earlier than now.
     */
    final static class ExpiredEntryFilter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        final long now;

        ExpiredEntryFilter(long now) {
            super(1);
            this.now = now;
        }

        public final Boolean isExpired(Map.Entry entry) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "it");
            return ((Number)entry.getValue()).longValue() < this.now;
        }

        @Override
        public Object invoke(Object entry) {
            return isExpired((Map.Entry) entry);
        }
    }

}
