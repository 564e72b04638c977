package app.traffic2;

import java.util.ArrayList;
import java.util.List;

import app.eventengine.Monitor;
import app.json2.JsonBuilder;

/**
 * The samples of a BackgroundTraffic session: start begins a session with none, flush writes the
 * ones taken so far under the session id (one s{…} entry each) and goes on with none, reset drops
 * them unwritten.
 */
class Reporter {
    private final String sessionId;
    private final List<TrafficSample> samples = new ArrayList<>();

    Reporter(String sessionId) {
        this.sessionId = sessionId;
    }

    void start() {
        this.samples.clear();
    }

    void addSample(TrafficSample sample) {
        this.samples.add(sample);
    }

    void flush() {
        if (this.samples.isEmpty()) {
            return;
        }
        JsonBuilder report = new JsonBuilder();
        for (TrafficSample sample : this.samples) {
            report.putObject("s", new JsonBuilder()
                    .putTime("ts", sample.timestamp)
                    .putLong("rx", sample.rxBytes)
                    .putLong("tx", sample.txBytes)
                    .putBoolean("mob", sample.background)
                    .putString("cell", String.valueOf(sample.cellLocation))
                    .putString("op", sample.carrierName)
                    .putBoolean("roam", sample.notes)
                    .putObject("loc", sample.deviceState)
                    .putLong("locdur", sample.duration)
                    .putInt("mode", sample.mode)
                    .putInt("nw", sample.networkType)
                    .putBoolean("con", sample.connected));
        }
        this.samples.clear();
        Monitor.getInstance().writeTag(this.sessionId, report.toString());
    }

    void reset() {
        this.samples.clear();
    }
}
