package app.reporting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ixvoza.ixnebex.runtime.IxneBexService;

import device.services.ServiceLocator;
import device.services.ServiceLocatorBuilder;

@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void listenersHearForegroundOnStartAndBackgroundOnLeavingEvenAfterARotation() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.setInstance(null);
        new ServiceLocatorBuilder().configure(app);
        Robolectric.setupService(IxneBexService.class);
        List<String> heard = new ArrayList<>();
        ForegroundMonitor monitor = new ForegroundMonitor();
        monitor.addListener(new LifecycleListener() {
            @Override public void onForeground() { heard.add("foreground"); }
            @Override public void onBackground() { heard.add("background"); }
        });
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        heard.clear();

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("foreground"), heard);
        screen.recreate();
        assertEquals(List.of("foreground"), heard);
        screen.pause().stop();
        assertEquals(List.of("foreground", "background"), heard);
        monitor.clearListeners();
    }
}
