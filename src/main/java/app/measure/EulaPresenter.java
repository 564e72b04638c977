/*
 * Contract for the EULA screen's presenter: accepting, declining, and loading the agreement text.
 */
package app.measure;

import android.content.res.AssetManager;

public interface EulaPresenter {
    void accept();
    void decline();
    void loadEula( AssetManager assets);
}
