/*
 * Declares an element transform, apply, alongside an iterator; implementations supply both.
 */
package app.collections;

import java.util.Iterator;

public interface MappingSource {
    Object apply(Object element);

    Iterator iterator();
}
