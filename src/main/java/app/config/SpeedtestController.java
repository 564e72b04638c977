/*
 * Speed test task contract that adds ways to set a configuration, start, cancel, and run it with a
 * status and ping reply.
 */
package app.config;

import speedtest.engine.SpeedtestRun;
import speedtest.engine.SpeedtestTask;
import replies.PingReply;
import speedtest.setup.SpeedtestConfiguration;

public interface SpeedtestController extends SpeedtestTask {
    void cancel();

    void run(SpeedtestRun.Status status, PingReply pingReply);

    void setConfiguration(SpeedtestConfiguration configuration);

    void start();
}
