package app.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import records.CacheCleaner;
import records.NetworkRecord;
import remote.RemoteTestLoader;
import remote.RemoteTestRecord;

/**
 * The history map's presenter: the stored results as map items, the selected one shown and
 * centred, and other users' tests from the results server (a loopback server here).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryPresenterImplTest {
    private final List<String> calls = new ArrayList<>();
    private List shown;
    private List plotted;
    private NetworkRecord selected;
    private RemoteTestLoader.LoadError error;
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicReference<String> body = new AtomicReference<>("[]");

    private final HistoryView view = new HistoryView() {
        @Override public void showTests(List tests) { shown = tests; }
        @Override public void showSelectedTest(NetworkRecord test) { selected = test; }
        @Override public void moveMapTo(double latitude, double longitude) { calls.add(latitude + "," + longitude); }
        @Override public void setMapListener(RemoteTestLoader.LoadError listener) { error = listener; }
        @Override public void plotResults(List tracerouteTests) { plotted = tracerouteTests; }
    };

    @Before
    public void setUp() throws Exception {
        CacheCleaner.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/speedtests", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        RemoteTestLoader.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        CacheCleaner.clear();
    }

    private static NetworkRecord record(long time, double lat, double lon) {
        NetworkRecord record = new NetworkRecord(time);
        record.setLatitude(lat);
        record.setLongitude(lon);
        record.setSpeed(20000);
        return record;
    }

    public static void grantLocation(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    private void awaitRemote() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (plotted == null && error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void storedResultsAreShownAndTheSelectedOneIsCentred() {
        NetworkRecord noPlace = record(1000, 0, 0);
        NetworkRecord placed = record(2000, 48.2, 16.3);
        CacheCleaner.add(noPlace);
        CacheCleaner.add(placed);
        HistoryPresenterImpl presenter = new HistoryPresenterImpl(view);

        presenter.loadHistory(true);
        assertEquals(2, shown.size());
        // Without a device location the map centres on the first stored test that has a place.
        presenter.centerMap();
        assertEquals(List.of("48.2,16.3"), calls);

        presenter.showTestOnMap(noPlace);
        assertSame(noPlace, selected);

        // The list is kept until a refresh is asked for.
        CacheCleaner.add(record(3000, 1, 1));
        presenter.loadHistory(false);
        assertEquals(2, shown.size());
        presenter.loadHistory(true);
        assertEquals(3, shown.size());
    }

    @Test
    public void otherUsersTestsComeFromTheResultsServerOnceUntilRefreshed() throws Exception {
        grantLocation(48.2, 16.3);
        body.set("[{\"timestamp\":5,\"latitude\":48.21,\"longitude\":16.31,\"download\":30000,\"upload\":5000,\"ping\":21.5}]");
        HistoryPresenterImpl presenter = new HistoryPresenterImpl(view);

        presenter.refreshHistory(false);
        awaitRemote();
        assertNull(error);
        assertEquals(1, plotted.size());
        RemoteTestRecord test = (RemoteTestRecord) plotted.get(0);
        assertEquals(30000, test.getDownloadSpeed());
        assertEquals(5000, test.getUploadSpeed());
        assertEquals(21.5, test.getPing(), 0);
        assertEquals(48.21, test.getLatitude(), 0);

        plotted = null;
        presenter.refreshHistory(false);
        assertEquals(1, plotted.size());
        assertEquals(1, requests.get());
    }

    @Test
    public void loadErrorsReachTheView() throws Exception {
        HistoryPresenterImpl presenter = new HistoryPresenterImpl(view);
        presenter.refreshHistory(false);
        assertEquals(RemoteTestLoader.LoadError.NO_LOCATION, error);

        grantLocation(48.2, 16.3);
        error = null;
        body.set("<html>not a list</html>");
        presenter.refreshHistory(true);
        awaitRemote();
        assertEquals(RemoteTestLoader.LoadError.EXTRACTION_FAILED, error);

        error = null;
        server.stop(0);
        presenter.refreshHistory(true);
        awaitRemote();
        assertEquals(RemoteTestLoader.LoadError.CONNECTION_FAILED, error);
        assertNull(plotted);
    }
}
