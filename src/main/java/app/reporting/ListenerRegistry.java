/*
 * Common contract for objects that hold listeners and can add, remove, clear and list them.
 */
package app.reporting;

import java.util.List;

public interface ListenerRegistry {
    public void addListener(Object listener);
    public void clearListeners();
    public void removeListener(Object listener);
    public List getListeners();
}
