package push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.tm.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.eventengine.Monitor;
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
    public void aPushMessageHandsItsTasksToTheSdkOnlyWhileItCollectsAndOnlyForAndroid() {
        Monitor monitor = MonitorTest.startSdk();
        MessagingService service = Robolectric.setupService(MessagingService.class);
        String tasks = "{\"campaign_id\":\"c1\",\"tasks\":[{\"id\":41,\"max_age_seconds\":0}]}";

        // Without the permissions the SDK stays at HEARTBEAT: the message is dropped.
        service.onMessageReceived(push(tasks));
        assertFalse(stored(41));

        MonitorTest.grantRequiredPermissions();
        monitor.restart();
        service.onMessageReceived(push("{\"os\":\"ios\",\"tasks\":[{\"id\":42}]}"));
        service.onMessageReceived(push(tasks));
        assertTrue(stored(41));
        assertFalse(stored(42));
    }
}
