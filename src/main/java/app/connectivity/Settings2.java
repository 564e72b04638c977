package app.connectivity;

import java.util.Map;

import app.battery.BatterySnapshot;
import app.json2.JsonBuilder;
import app.notification.ConnTestTaskConfig;
import telephony.ServiceStateSnapshot;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the report of one connection test round from its state: trigger, skip reasons, the
 * access types before and after, the device's idle and display state, the outcome, the network
 * reports stored before and after, the service state, the QoS counters since the last test, the
 * battery and the task that set the round's interval (if any).
 */
public final class Settings2 {
    public static final Settings2 INSTANCE = new Settings2();

    private Settings2() {
    }

    public final JsonBuilder buildReport(ConnectionTestState state, ServiceStateSnapshot serviceState, JsonBuilder qos, BatterySnapshot battery, ConnTestTaskConfig taskConfig) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(qos, "qos");
        Intrinsics.checkNotNullParameter(battery, "battery");
        JsonBuilder report = new JsonBuilder()
                .putInt("v", 1)
                .putTime("ts", state.getTaskInitTs())
                .putString("trigger", state.getTriggerName())
                .putInt("skip", state.getSkipReason().getCode())
                .putInt("accPre", state.getAccessTypePre().getValue())
                .putInt("accPost", state.getAccessTypePost().getValue())
                .putBoolean("wifi", state.isWifiConnected())
                .putBoolean("mobile", state.isMobileConnected())
                .putBoolean("doze", state.isDozeModeActive())
                .putBoolean("lightIdle", state.isLightIdleModeActive())
                .putBoolean("display", state.isDisplayActive());
        Long previousExecutionTs = state.getPreviousExecutionTs();
        if (previousExecutionTs != null) {
            report.putTime("prevTs", previousExecutionTs);
        }
        SkipReason previousSkipReason = state.getPreviousSkipReason();
        if (previousSkipReason != null) {
            report.putInt("prevSkip", previousSkipReason.getCode());
        }
        report.putObject("result", state.getResult());
        int index = 0;
        for (Map.Entry<Long, JsonBuilder> environment : state.getConnectionTestEnvironments().entrySet()) {
            report.putObject("env" + index, environment.getValue());
            index++;
        }
        if (serviceState != null) {
            report.putObject("ss", serviceState);
        }
        report.merge(qos);
        report.putObject("bat", battery);
        if (taskConfig != null) {
            report.putString("taskId", taskConfig.getTaskId()).putString("taskName", taskConfig.getName());
        }
        return report;
    }
}
