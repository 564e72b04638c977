/*
 * Drives the EULA screen by storing the user's accept or decline choice in preferences and sending
 * the agreement text and navigation back through EulaView. Accepting also updates the wizard and
 * what's-new flags and starts IxneBexContext before the view navigates.
 */
package app.measure;

import android.content.res.AssetManager;

import com.lanberio.util.FileUtils;

import app.device.ScreenStateNotifier;
import app.prefs.AppPrefs;
import app.prefs.EulaPrefs;
import ixnebex.IxneBexContext;

public class EulaPresenterImpl implements EulaPresenter {

    private EulaView view;

    public EulaPresenterImpl(EulaView view) {
        this.view = view;
    }

    @Override
    public void accept() {
        EulaPrefs.setEulaAccepted(true);

        AppPrefs.setWizardShow(true);

        AppPrefs.setShowWhatsNew(false);
        // Runs after all preference writes and before navigation, so acceptance is already stored
        // when the context starts.
        IxneBexContext.start(ScreenStateNotifier.getInstance());
        view.navigateOnAccept();
    }

    @Override
    public void decline() {
        EulaPrefs.setEulaAccepted(false);
        // Declining stores false and disables the accept control; no navigation follows.
        view.setAcceptEnabled(false);
    }

    @Override
    public void loadEula(AssetManager assets) {
        // The asset is read before the call returns, and only then is the text handed to the view.
        CharSequence text = FileUtils.readAssetFile(assets, "Eula.txt");
        view.showEulaText(text);
    }
}
