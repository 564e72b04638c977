/*
 * Interface that supplies the default Display.
 */
package platform.services;

import android.view.Display;

public interface DefaultDisplayProvider {

    Display getDefaultDisplay();
}
