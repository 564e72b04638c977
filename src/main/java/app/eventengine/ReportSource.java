package app.eventengine;

/**
 * A part of the SDK that adds its own section to the reports (Monitor.addTag): it is keyed by
 * its session id, headed by its name, and writes its current content through its Formatter.
 */
public interface ReportSource {
    String getSessionId();

    String getName();

    Formatter getFormatter();

    interface Formatter {
        StringBuilder format();
    }
}
