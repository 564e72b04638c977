package app.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.youtube.StreamService;
import app.youtube.YoutubePlaylistLoader;
import appdata.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.streamserver.LocalStreamServer;

/**
 * The chooser's playlist load: ResultsLoaderCallbacks runs the playlist loader against the local
 * stream service and hands the videos (or null when the service is gone) to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsLoaderCallbacksTest {

    private LocalStreamServer server;
    private FragmentActivity activity;
    private final List<Boolean> loadingStates = new ArrayList<>();
    private final List<List> delivered = new ArrayList<>();

    private final ResultsView view = new ResultsView() {
        @Override
        public void showLoadedResults(List itemList) {
            delivered.add(itemList);
        }

        @Override
        public void setLoading(boolean isLoading) {
            loadingStates.add(isLoading);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalStreamServer(0, 64 * 1024);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StreamService.setBaseUrl(activity, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loadAndWait() throws InterruptedException {
        YoutubePlaylistLoader loader = new YoutubePlaylistLoader(activity, "video-test");
        new ResultsLoaderCallbacks(view, loader, activity.getSupportLoaderManager()).startLoading();
        long deadline = System.currentTimeMillis() + 10000;
        while (delivered.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, delivered.size());
    }

    @Test
    public void playlistFromTheStreamServiceReachesTheView() throws Exception {
        loadAndWait();

        List videos = delivered.get(0);
        assertEquals(3, videos.size());
        VideoInfo first = (VideoInfo) videos.get(0);
        assertEquals("vid-alpha", first.getId());
        assertEquals("Alpha clip", first.getTitle());
        assertEquals(server.getBaseUrl() + "/thumb/vid-alpha.png", first.getDescription());
        assertEquals(1, server.getPlaylistRequests());
        // Loading shows while the request runs and is cleared before the videos are shown.
        assertEquals(List.of(true, false), loadingStates);
    }

    @Test
    public void stoppedServiceDeliversNullAndClearsLoading() throws Exception {
        server.stop();

        loadAndWait();

        assertNull(delivered.get(0));
        assertTrue(loadingStates.get(0));
        assertFalse(loadingStates.get(loadingStates.size() - 1));
    }
}
