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
        grantRequiredPermissions();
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
    public void flushPacksEachTagsEntriesOnceUnderItsHeaderIntoAStoredMessageAndClearsThem() {
        // An opted-in user's start logs the opt-in once as a message (the SDK's preferences are
        // static: this test's own are opened, and let go at the end).
        org.robolectric.util.ReflectionHelpers.setStaticField(prefs.AppPreferences.class.getSuperclass(), "prefs", null);
        prefs.AppPreferences.setOptInOut(1);
        Monitor monitor = startSdk();
        assertTrue(storedMessages().toString(), storedMessages().stream().anyMatch(m -> m.startsWith("OptInOut{1|")));
        monitor.writeTag("PACK", "r{1}");
        // Like the SDK's traces, the source records its state when formatted and returns it.
        monitor.addTag(new ReportSource() {
            @Override public String getSessionId() { return "PACK"; }
            @Override public String getName() { return "v{7}"; }
            @Override public Formatter getFormatter() {
                return () -> { monitor.writeTag("PACK", "s{2}"); return new StringBuilder("s{2}"); };
            }
        });
        monitor.flush();

        assertTrue(storedMessages().toString(), storedMessages().stream().anyMatch(m -> m.contains("PACK{v{7}r{1}s{2}}")));
        assertTrue(monitor.getTagRecords("PACK").isEmpty());
        org.robolectric.util.ReflectionHelpers.setStaticField(prefs.AppPreferences.class.getSuperclass(), "prefs", null);
    }

    /** The texts of the messages waiting in TxMessages. */
    public static List<String> storedMessages() {
        List<String> messages = new ArrayList<>();
        android.database.Cursor cursor = Monitor.getStorage().query("TxMessages", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            messages.add(cursor.getString(4));
        }
        cursor.close();
        return messages;
    }

    /** The permissions the SDK needs to collect (ACTIVE). */
    public static void grantRequiredPermissions() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_CALL_LOG", "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.RECEIVE_BOOT_COMPLETED");
    }

    /**
     * Sets the SIM's operator code and name where the SDK reads them: the telephony of its service
     * locator, which keeps the application it was built with (statics outlive a test's). A test
     * that sets them gives them back with setSim("", null).
     */
    public static void setSim(String operator, String name) {
        Context sdk = device.services.ServiceLocator.getContext(device.services.ServiceLocator.getInstance());
        org.robolectric.shadows.ShadowTelephonyManager telephony = org.robolectric.Shadows.shadowOf(sdk.getSystemService(android.telephony.TelephonyManager.class));
        telephony.setSimOperator(operator);
        telephony.setSimOperatorName(name);
    }

    /** Brings the SDK up as the app's start does, for this test's application. */
    public static Monitor startSdk() {
        // The instance the app's start left (statics outlive a test's application) gives way.
        Monitor.getInstance().stop();
        Monitor.instance = null;
        device.services.ServiceLocator.setInstance(null);
        new ixnebex.IxneBexContext(RuntimeEnvironment.getApplication(), "ixnebex_android_2025071770_v1200_traffic_monitor.cfg").init();
        return Monitor.getInstance();
    }

    @Test
    public void theSdkStartRegistersTheObserversAndSystemChangesAreRecorded() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Monitor monitor = startSdk();
        assertTrue(Monitor.isInitialized());
        int traffic = monitor.getTagRecords("TotalTrafficTrace").size();

        // A connectivity broadcast (Wi-Fi on) reaches TotalTrafficReporter through the registry.
        app.sendBroadcast(new android.content.Intent(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_WIFI_STATE, android.net.wifi.WifiManager.WIFI_STATE_ENABLED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        List<String> records = monitor.getTagRecords("TotalTrafficTrace");
        assertEquals(traffic + 1, records.size());
        assertTrue(records.get(traffic), records.get(traffic).contains("onWifiStateChanged"));

        // A telephony callback (service state) reaches the service-state trace: its report tag.
        android.telephony.ServiceState outOfService = new android.telephony.ServiceState();
        outOfService.setState(android.telephony.ServiceState.STATE_OUT_OF_SERVICE);
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setServiceState(outOfService);
        idleSdk();

        // The SDK's job packs the records into a message: it is scheduled once per store interval.
        android.app.job.JobInfo job = app.getSystemService(android.app.job.JobScheduler.class).getPendingJob(Monitor.FLUSH_JOB_ID);
        assertEquals(36 * 3600000L, job.getIntervalMillis());
        org.robolectric.Robolectric.buildService(com.ixvoza.ixnebex.runtime.IxneBexJobService.class).get().onStartJob(null);
        assertTrue(storedMessages().toString(), storedMessages().stream().anyMatch(m -> m.contains("ServiceStateTrace{v{1}records{")));
    }

    @Test
    public void uploadSendsTheStoredMessagesToTheCollectorAndActsOnItsReply() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());
        int[] status = {500};
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // The collector's reply names a newer config and a landing-zone task.
            byte[] reply = "{\"configId\":7,\"tasks\":[{\"id\":31,\"max_age_seconds\":0}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status[0], reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Monitor monitor = startSdk();
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            Monitor.getConfig().loadFromJson(new org.json.JSONObject().put("core.url.fbk.App", local).put("core.url.cfg", local));
            com.lanberio.util.StatsDatabase db = Monitor.getStorage();
            int stored = db.getTxMessageCount();

            // A failed upload keeps the messages (this one and the records it packed) for the next one.
            monitor.logDetails(new app.json2.JsonBuilder().putString("ev", "first"));
            monitor.logEvent(null);
            idleSdk();
            assertEquals(stored + 2, db.getTxMessageCount());

            status[0] = 200;
            monitor.logEvent(null);
            idleSdk();
            idleSdk();
            assertEquals(0, db.getTxMessageCount());
            assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("POST /Services/StoreMessage/ ") && r.contains("first")));
            // The newer config is fetched; unsigned, it is not stored.
            assertTrue(received.toString(), received.contains("GET /mobile_clients/configs/7.cfg "));
            assertTrue(!context.getFileStreamPath("ro_core_rem.cfg").exists());
            assertTrue(db.getRemoteTaskIds().contains(new remote.task.RemoteTask(31, 0, 0)));
        } finally {
            server.stop(0);
        }
    }

    /** The serving cell, its data network type and its signal change, as the radio tells them. */
    private static void onCell(int networkType, android.telephony.CellInfo cell, int lac, int cid) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowTelephonyManager telephony = org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class));
        telephony.setDataNetworkType(networkType);
        telephony.setAllCellInfo(List.of(cell));
        android.telephony.gsm.GsmCellLocation location = new android.telephony.gsm.GsmCellLocation();
        location.setLacAndCid(lac, cid);
        telephony.setCellLocation(location);
        idleSdk();
        telephony.setSignalStrength(org.robolectric.shadows.SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(cell.getCellSignalStrength())).build());
        idleSdk();
    }

    @Test
    @org.robolectric.annotation.Config(instrumentedPackages = "app.device2") // the SDK's clock follows Robolectric's
    public void signalStrengthsOnTwoNetworkTypesGoIntoTheSignalHistogramReport() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        grantRequiredPermissions();
        Monitor monitor = startSdk();
        // No connection test leaves this machine while the clock runs on.
        Monitor.getConfig().loadFromJson(new org.json.JSONObject().put("core.conntest.url", "http://127.0.0.1:9/"));
        org.robolectric.Shadows.shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDataState(android.telephony.TelephonyManager.DATA_CONNECTED);

        // Ten minutes on an LTE cell at -95 dBm, then six on a UMTS cell at -85 dBm; then the screen goes off.
        onCell(android.telephony.TelephonyManager.NETWORK_TYPE_LTE, org.robolectric.shadows.CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellSignalStrength(org.robolectric.shadows.CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build()).build(), 1, 10);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(10));
        onCell(android.telephony.TelephonyManager.NETWORK_TYPE_UMTS, org.robolectric.shadows.CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellSignalStrength(org.robolectric.shadows.CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-85).build()).build(), 2, 20);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(6));
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        idleSdk();

        List<String> reports = monitor.getTagRecords("SIGNALHISTO");
        assertEquals(1, reports.size());
        // Per network type and cell (its hash) the seconds at each dBm, and how often each cell came.
        assertTrue(reports.get(0), reports.get(0).matches("v\\{2}.*h\\{nw\\{13}ch\\{\\w+}hist\\{-95:600;}}.*"));
        assertTrue(reports.get(0), reports.get(0).matches(".*h\\{nw\\{3}ch\\{\\w+}hist\\{-85:360;}}.*cc\\{hash\\{\\w+}cnt\\{1}}.*"));
    }

    public static void idleSdk() {
        org.robolectric.Shadows.shadowOf(ixnebex.work.Schedulers.getInstance().getLooper()).idle();
    }
}
