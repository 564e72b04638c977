package app.report;

/**
 * Base of the results a measurement task hands back when it has finished.
 */
public abstract class TestReport {
}
