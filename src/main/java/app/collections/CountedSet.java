/*
 * Set counterpart of the counted collection base: size() is final and returns count(), which every
 * subclass implements.
 */
package app.collections;

import java.util.AbstractSet;
import java.util.Set;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class CountedSet extends AbstractSet<Object> implements Set<Object>, KMappedMarker {

    protected CountedSet() {
    }

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();
}
