package app.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefsstore.PreferenceStore;

/**
 * The usage screen's showcase card: shown until dismissed, and the dismissal is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcasePrefsTest {

    @Test
    public void dismissalIsKeptInThePreferences() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tm_view_prefs", Context.MODE_PRIVATE);
        PreferenceStore.init(prefs);
        assertFalse(ShowcasePrefs.INSTANCE.getUsageRedesignShowcaseDismissed());

        ShowcasePrefs.INSTANCE.setUsageRedesignShowcaseDismissed(true);

        assertTrue(prefs.getBoolean("SHOWCASE_USE_REDESIGN", false));
        assertTrue(ShowcasePrefs.INSTANCE.getUsageRedesignShowcaseDismissed());
    }
}
