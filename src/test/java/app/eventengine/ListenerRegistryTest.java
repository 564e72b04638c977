package app.eventengine;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.usage.Plan;
import app.usage.PlanListener;

public class ListenerRegistryTest {

    @Test
    public void aThrowingListenerDoesNotStopTheOthersAndEachListenerIsAddedOnce() {
        ListenerRegistry registry = new ListenerRegistry();
        List<String> heard = new ArrayList<>();
        PlanListener failing = new PlanListener() {
            @Override public void onWarningReached(Plan plan) { throw new IllegalStateException("boom"); }
            @Override public void onLimitReached(Plan plan) { throw new IllegalStateException("boom"); }
        };
        PlanListener recording = new PlanListener() {
            @Override public void onWarningReached(Plan plan) { heard.add("warning"); }
            @Override public void onLimitReached(Plan plan) { heard.add("limit"); }
        };
        registry.addCellListener(failing);
        registry.addCellListener(recording);
        registry.addCellListener(recording);

        registry.notifyWarning(null);
        registry.notifyLimitReached(null);

        assertEquals(List.of("warning", "limit"), heard);
    }

    @Test
    public void speedListenersHearRxAndTxAndAreListedAsBackgroundSpeedListeners() {
        ListenerRegistry registry = new ListenerRegistry();
        List<String> heard = new ArrayList<>();
        ListenerRegistry.SpeedListener listener = new ListenerRegistry.SpeedListener() {
            @Override public void onRxSpeed(long kbps) { heard.add("rx" + kbps); }
            @Override public void onTxSpeed(long kbps) { heard.add("tx" + kbps); }
        };
        registry.addDataListener(listener);
        registry.notifyRxSpeed(100);
        registry.notifyTxSpeed(7);
        assertEquals(1, registry.getBackgroundSpeedListener().size());

        registry.removeDataListener(listener);
        registry.notifyRxSpeed(5);
        assertEquals(List.of("rx100", "tx7"), heard);
        assertEquals(0, registry.getBackgroundSpeedListener().size());
    }
}
