package footer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnedex.widget.R;
import com.tm.activities.DeviceActivity;
import com.tm.activities.SectionHost;
import com.tm.activities.SettingsActivity;
import com.tm.activities.SpeedTestActivity;
import com.tm.fragments.SettingsFragmentTest;
import com.tm.usage.UsageActivity;
import com.tm.usage.map.UsageMapActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class FooterBarTest {

    @Before
    public void startApp() {
        SettingsFragmentTest.startedApp();
    }

    private static String[] labels(LinearLayout bar) {
        String[] labels = new String[bar.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((Button) bar.getChildAt(i)).getText().toString();
        }
        return labels;
    }

    @Test
    public void eachButtonOpensItsSectionsScreenAndDebugOnlyInDebugMode() {
        // From the main screen to the settings.
        UsageActivity usage = Robolectric.buildActivity(UsageActivity.class).setup().get();
        LinearLayout usageBar = usage.findViewById(R.id.footer_bar);
        assertEquals("Speed Usage Quality Device Settings", String.join(" ", labels(usageBar)));
        usageBar.getChildAt(4).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(usage).getNextStartedActivity().getComponent().getClassName());

        AppPrefs.setDebugMode(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LinearLayout bar = settings.findViewById(R.id.footer_bar);
        String[] expected = {
                "com.tm.activities.SpeedTestActivity",
                "com.tm.usage.UsageActivity",
                "com.tm.coverage.CoverageActivity",
                "com.tm.activities.DeviceActivity",
                null,
                "com.tm.activities.DebugActivity"};
        assertEquals(expected.length, bar.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            bar.getChildAt(i).performClick();
            Intent started = shadowOf(settings).getNextStartedActivity();
            if (expected[i] == null) {
                // The screen's own section is disabled and opens nothing.
                assertFalse(bar.getChildAt(i).isEnabled());
                assertNull(started);
            } else {
                assertEquals(expected[i], started.getComponent().getClassName());
            }
        }

        // The Device screen the footer opened has the footer too, and its Settings button goes back.
        bar.getChildAt(3).performClick();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        LinearLayout deviceBar = device.findViewById(R.id.footer_bar);
        assertFalse(deviceBar.getChildAt(3).isEnabled());
        deviceBar.getChildAt(4).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(device).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theBarSitsWholeAtTheBottomWithEachLabelOnOneLineOfItsButton() {
        AppPrefs.setDebugMode(true);
        for (Class<? extends Activity> type : List.of(UsageMapActivity.class, SpeedTestActivity.class)) {
            LinearLayout bar = Robolectric.buildActivity(type).setup().get().findViewById(R.id.footer_bar);
            assertTrue(type.getName(), bar.getHeight() > 0);
            assertEquals(type.getName(), ((View) bar.getParent()).getHeight(), bar.getBottom());
            for (int i = 0; i < bar.getChildCount(); i++) {
                Button button = (Button) bar.getChildAt(i);
                String label = button.getTransformationMethod().getTransformation(button.getText(), button).toString();
                assertTrue(label, button.getPaint().measureText(label) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
            }
        }
    }

    /** A screen that may not be left now (a running test) answers false when the button is tapped. */
    public static class BusyScreen extends Activity implements SectionHost {
        int asked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new LinearLayout(this));
            FooterBar.DEFAULT.attach(this);
        }

        @Override
        public Section currentSection() {
            return Section.SPEED;
        }

        @Override
        public boolean isSectionSupported(Section section) {
            asked++;
            return false;
        }
    }

    @Test
    public void aScreenThatMayNotBeLeftIsAskedOnTapAndStays() {
        BusyScreen screen = Robolectric.buildActivity(BusyScreen.class).setup().get();
        LinearLayout bar = screen.findViewById(R.id.footer_bar);
        assertEquals(0, screen.asked);
        bar.getChildAt(1).performClick();
        assertEquals(1, screen.asked);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
