/*
 * Reports which heartbeats are due for a worker; COMBINED's value 3 equals SDK's 1 plus GLOBAL's
 * 2.
 */
package heartbeat;

public interface HeartbeatInfo {
    HeartbeatCode getHeartbeatCode(String workerName);

    enum HeartbeatCode {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int value;

        HeartbeatCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
