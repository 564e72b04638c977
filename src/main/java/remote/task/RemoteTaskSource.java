/*
 * Where a remote task came from, each with the integer code stored in JSON.
 */
package remote.task;

public enum RemoteTaskSource {
    LANDING_ZONE(0),
    PUSH(1),
    UNKNOWN(-1);

    private final int code;

    RemoteTaskSource(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
