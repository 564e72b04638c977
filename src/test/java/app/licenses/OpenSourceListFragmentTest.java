package app.licenses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evnedex.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceListFragmentTest {

    /** Stands in for the licence screen: takes the list and records what is chosen. */
    public static class Host extends FragmentActivity implements LicenseSelectionListener {
        String title;
        String file;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, OpenSourceListFragment.class, null, "list")
                    .commitNow();
        }

        @Override
        public void onLicenseSelected(String title, String file) {
            this.title = title;
            this.file = file;
        }
    }

    @Test
    public void listsTheLibrariesAndReportsTheTappedOnesLicenceFile() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView list = host.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("AndroidX", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());

        // An Apache 2.0 library points at the shared text, any other at its own file.
        shadowOf(list).performItemClick(0);
        assertEquals("AndroidX", host.title);
        assertEquals("apache2_0.txt", host.file);
        shadowOf(list).performItemClick(5);
        assertEquals("Glide", host.title);
        assertEquals("glide.txt", host.file);
    }
}
