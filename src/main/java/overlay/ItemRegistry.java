/*
 * Tracks items in groups and maps each item back to its owning group, so a single item can be
 * detached by identity. Detaching removes the item from its group's set and from the shared map,
 * and it calls onDetach. The constructor posts onReady to the main looper, so onReady runs later
 * on the main thread rather than during construction.
 */
package overlay;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import w4.c_2;

public abstract class ItemRegistry {
    protected final Map itemGroups;
    protected final c_2 client;
    private final Map pendingItems = new HashMap();

    public ItemRegistry(c_2 client) {
        this.itemGroups = new HashMap();
        this.client = client;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ItemRegistry.this.onReady();
            }
        });
    }

    protected abstract void onDetach(Object item);

    abstract void onReady();

    public abstract class Group2 {
        private final Set items = new LinkedHashSet();

        protected void attach(Object item) {
            this.items.add(item);
            // An item attached to a second group is re-pointed to that group in itemGroups while
            // it stays in the first group's set.
            ItemRegistry.this.itemGroups.put(item, this);
        }

        public void detachAll() {
            // Calls onDetach before removing each mapping. Only the map changes while the set is
            // being iterated, so there is no ConcurrentModificationException, and the set is
            // cleared once at the end.
            for (Object obj : this.items) {
                ItemRegistry.this.onDetach(obj);
                ItemRegistry.this.itemGroups.remove(obj);
            }
            this.items.clear();
        }

        protected boolean detachItem(Object item) {
            if (this.items.remove(item)) {
                ItemRegistry.this.itemGroups.remove(item);
                ItemRegistry.this.onDetach(item);
                return true;
            }
            return false;
        }
    }

    public boolean detach(Object item) {
        Group2 group2 = (Group2) this.itemGroups.get(item);
        // Returns false for items that were never attached or were already detached.
        return group2 != null && group2.detachItem(item);
    }
}
