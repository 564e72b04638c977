package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void aDueEventTaskRunsItsRuleACallTestTaskStaysStoredAndADeleteTaskDeletes() throws Exception {
        long now = System.currentTimeMillis();
        // The task definitions, as the tasks URL serves them by id.
        java.util.Map<String, JSONObject> definitions = new java.util.HashMap<>();
        definitions.put("/mobile_clients/tasks/51.task", new JSONObject().put("type", "event_task").put("id", "t51").put("recurring", true)
                .put("start", now - 60000L).put("dur", 1440).put("rule", new JSONObject().put("type", "0"))
                .put("action", new JSONObject().put("type", "notif").put("title", "Remote rule").put("content", "Due")));
        definitions.put("/mobile_clients/tasks/52.task", new JSONObject().put("type", "autotest_task").put("id", "t52").put("start", now - 60000L).put("dur", 1440));
        definitions.put("/mobile_clients/tasks/53.task", new JSONObject().put("type", "delete_tasks").put("id", "t53").put("del_type", "autotest_task"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = String.valueOf(definitions.get(exchange.getRequestURI().getPath())).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MonitorTest.grantRequiredPermissions();
            MonitorTest.startSdk();
            Monitor.getConfig().loadFromJson(new JSONObject().put("core.url.cfg", "http://127.0.0.1:" + server.getAddress().getPort()));
            MessagingService service = Robolectric.setupService(MessagingService.class);

            service.onMessageReceived(push("{\"tasks\":[{\"id\":51,\"max_age_seconds\":0},{\"id\":52,\"max_age_seconds\":0}]}"));
            MonitorTest.idleSdk();
            ShadowLooper.idleMainLooper();
            NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            assertTrue(Shadows.shadowOf(notifications).getAllNotifications().stream()
                    .anyMatch(n -> "Remote rule".equals(n.extras.getString(Notification.EXTRA_TITLE))));
            assertEquals("[event_task, autotest_task]", storedTypes(now).toString());

            service.onMessageReceived(push("{\"tasks\":[{\"id\":53,\"max_age_seconds\":0}]}"));
            MonitorTest.idleSdk();
            assertEquals("[event_task]", storedTypes(now).toString());
        } finally {
            server.stop(0);
        }
    }

    private static List<String> storedTypes(long now) {
        List<String> types = new ArrayList<>();
        for (Object task : Monitor.getStorage().getSchedTasks(now, Long.MAX_VALUE)) {
            types.add(((app.notification.TaskConfig) task).getTaskType().toString());
        }
        return types;
    }
}
