package footer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evnedex.widget.R;
import com.tm.activities.SectionHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FooterBarTest {

    /** A section screen as the program's are: a LinearLayout root, the footer attached on start. */
    public static class SettingsSection extends Activity implements SectionHost {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            setContentView(root);
        }

        @Override
        protected void onStart() {
            super.onStart();
            FooterBar.DEFAULT.attach(this);
        }

        @Override
        public Section currentSection() {
            return Section.SETTINGS;
        }

        @Override
        public boolean isSectionSupported(Section section) {
            return true;
        }
    }

    @Test
    public void eachButtonOfTheFooterOpensItsSectionsScreen() {
        SettingsSection screen = Robolectric.buildActivity(SettingsSection.class).setup().get();
        LinearLayout bar = screen.findViewById(R.id.footer_bar);
        assertEquals(SectionHost.Section.values().length, bar.getChildCount());

        String[] expected = {
                "com.tm.activities.SpeedTestActivity",
                "com.tm.usage.UsageActivity",
                "com.tm.coverage.CoverageActivity",
                "com.tm.activities.DeviceActivity",
                null,
                "com.tm.activities.DebugActivity"};
        for (int i = 0; i < expected.length; i++) {
            bar.getChildAt(i).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (expected[i] == null) {
                // The screen's own section is disabled and opens nothing.
                assertFalse(bar.getChildAt(i).isEnabled());
                assertNull(started);
            } else {
                assertEquals(expected[i], started.getComponent().getClassName());
            }
        }
    }
}
