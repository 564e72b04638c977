package app.task;

/**
 * How a measurement task ended when it did not finish normally: the reason a task could not run
 * (ErrorCode) and the reason a running task was stopped (CancelReason).
 */
public final class TaskResult {

    private TaskResult() {
    }

    /**
     * Why a test could not run.
     */
    public enum ErrorCode {
        DATA_COLLECTION_INACTIVE,
        DEACTIVATED_REMOTELY,
        IN_ROAMING,
        NETWORK_NOT_CONNECTED,
        MISSING_PERMISSIONS,
        SERVER_NOT_AVAILABLE,
    }

    /**
     * Why a running test was stopped.
     */
    public enum CancelReason {
        CANCELED_BY_USER,
    }
}
