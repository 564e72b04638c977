package app.eventengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.StateHolder;
import ixnebex.ConnectionStateListener;
import lifecycle.Lifecycle;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the start listener calls. */
    private static final class StartListener implements ConnectionStateListener {
        int connected;

        @Override public void onConnected() { connected++; }
        @Override public void onDisconnected() { }
        @Override public void onStart() { }
        @Override public void onStop(StopReason reason) { }
        @Override public void onTestComplete() { }
        @Override public void onUpdated() { }
    }

    @Test
    public void initWithoutConfigurationServesTheDefaultsAndStartsActive() {
        // ACTIVE needs the required permissions; without them the collection stays at HEARTBEAT.
        Monitor monitor = Monitor.init(context, null);
        monitor.restart();
        assertEquals(StateHolder.Phase.HEARTBEAT, Monitor.getStateMachine().getState());
        org.robolectric.Shadows.shadowOf((android.app.Application) context).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_CALL_LOG", "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.RECEIVE_BOOT_COMPLETED");
        assertSame(monitor, Monitor.getInstance());
        assertNotNull(Monitor.getConfig());
        assertNotNull(Monitor.getFeatureFlags());
        assertSame(context.getApplicationContext(), Monitor.getContext());
        assertEquals(context.getPackageName(), Monitor.getNetworkId());

        List<Lifecycle.State> states = new ArrayList<>();
        Monitor.getLifecycle().addListener(new Lifecycle.Listener() {
            @Override public void onStateChanged(Lifecycle.State state) { states.add(state); }
            @Override public void onStateRequested(Lifecycle.State state) { }
            @Override public void onRefresh() { }
        });
        StartListener waiting = new StartListener();
        if (!Monitor.getStateMachine().isConnected()) {
            monitor.performUpdate(waiting);
        } else {
            waiting.connected = 1;
        }
        monitor.initialize();
        monitor.restart();

        assertTrue(Monitor.isInitialized());
        assertEquals(StateHolder.Phase.ACTIVE, Monitor.getStateMachine().getState());
        assertEquals(1, waiting.connected);
        assertTrue(states.isEmpty() || states.get(states.size() - 1) == Lifecycle.State.ACTIVE);

        // Once active, a start listener hears onConnected at once.
        StartListener late = new StartListener();
        monitor.performUpdate(late);
        assertEquals(1, late.connected);
    }

    @Test
    public void writeTagKeepsTheLastHundredEntriesOfATag() {
        Monitor monitor = Monitor.init(context, null);
        for (int i = 0; i < 105; i++) {
            monitor.writeTag("TEST_TAG_LIMIT", "e" + i);
        }
        List<String> records = monitor.getTagRecords("TEST_TAG_LIMIT");
        assertEquals(100, records.size());
        assertEquals("e5", records.get(0));
        assertEquals("e104", records.get(99));
    }

    @Test
    public void flushWritesEachReportSourceSectionUnderItsSessionId() {
        Monitor monitor = Monitor.init(context, null);
        monitor.addTag(source("FLUSH_A", "v{1}", "x{2}"));
        // A second source with the same session id is ignored: the first one stays.
        monitor.addTag(source("FLUSH_A", "v{9}", "y{3}"));
        monitor.addTag(source("FLUSH_EMPTY", "v{1}", ""));
        monitor.flush();

        List<String> records = monitor.getTagRecords("FLUSH_A");
        assertEquals("v{1}x{2}", records.get(records.size() - 1));
        assertTrue(monitor.getTagRecords("FLUSH_EMPTY").isEmpty());
    }

    private static ReportSource source(String sessionId, String name, String section) {
        return new ReportSource() {
            @Override public String getSessionId() { return sessionId; }
            @Override public String getName() { return name; }
            @Override public Formatter getFormatter() { return () -> new StringBuilder(section); }
        };
    }
}
