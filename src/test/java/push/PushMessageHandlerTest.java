package push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.tm.MessagingService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import app.eventengine.MonitorTest;
import remote.task.RemoteTask;

@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    private static RemoteMessage push(String payload) {
        return new RemoteMessage.Builder("sdk@push").addData("ixnebex", payload).build();
    }

    private static boolean stored(long taskId) {
        return Monitor.getStorage().getRemoteTaskIds().contains(new RemoteTask(taskId, 0, 0));
    }

    @Test
    public void aPushMessageStartsAnUploadAndHandsItsTasksToTheSdkOnlyWhileItCollectsAndOnlyForAndroid() throws Exception {
        HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        collector.createContext("/", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
        try {
            Monitor monitor = MonitorTest.startSdk();
            Monitor.getConfig().loadFromJson(new JSONObject().put("core.url.fbk.App", "http://127.0.0.1:" + collector.getAddress().getPort()));
            monitor.logDetails(new JsonBuilder().putString("ev", "pushed"));
            MessagingService service = Robolectric.setupService(MessagingService.class);
            String tasks = "{\"upload_measurements\":1,\"campaign_id\":\"c1\",\"tasks\":[{\"id\":41,\"max_age_seconds\":0}]}";

            // Without the permissions the SDK stays at HEARTBEAT: the message is dropped.
            service.onMessageReceived(push(tasks));
            MonitorTest.idleSdk();
            assertFalse(stored(41));
            assertTrue(received.isEmpty());

            MonitorTest.grantRequiredPermissions();
            monitor.restart();
            service.onMessageReceived(push("{\"os\":\"ios\",\"tasks\":[{\"id\":42}]}"));
            service.onMessageReceived(push(tasks));
            MonitorTest.idleSdk();
            assertTrue(stored(41));
            assertFalse(stored(42));
            assertTrue(received.toString(), received.stream().anyMatch(r -> r.contains("pushed")));
        } finally {
            collector.stop(0);
        }
    }
}
