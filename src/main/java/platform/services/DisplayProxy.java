/*
 * Interface that looks up a Display by its display id.
 */
package platform.services;

import android.view.Display;

public interface DisplayProxy {

    Display getDisplay(int displayId);
}
