/*
 * Abstract list base that routes size() to count() and remove(int) to removeAt(int); both bridges
 * are final, so subclasses implement only the abstract pair.
 */
package app.collections;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class IndexedList extends AbstractList<Object> implements List<Object>, KMappedMarker {

    protected IndexedList() {
    }

    @Override
    public final Object remove(int index) {
        // Any index checking and shifting of later elements is up to the subclass's removeAt.
        return removeAt(index);
    }

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();

    public abstract Object removeAt(int index);
}
