/*
 * Abstract class that adds nothing to BaseCollection, so subclasses inherit its behavior
 * unchanged.
 */
package app.collections;

public abstract class CollectionBase extends BaseCollection {

}
