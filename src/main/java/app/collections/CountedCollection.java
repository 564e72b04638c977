/*
 * Abstract read-only-style collection base whose size() is locked to return count(), so each
 * subclass reports its element count through count() alone.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class CountedCollection extends AbstractCollection<Object> implements Collection<Object>, KMappedMarker {

    protected CountedCollection() {
    }

    @Override
    public final int size() {
        // Final, so a subclass cannot make size() and count() disagree.
        return count();
    }

    public abstract int count();
}
