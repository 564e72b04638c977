/*
 * Interface through which callers reach activity-manager queries: running tasks, task history,
 * per-uid processes, process memory, and low-memory and power-saving state.
 */
package platform.services;

import android.os.Debug;

import java.util.List;

public interface ActivityManagerProxy {

    List getTasks();

    boolean isLowMemory();

    List getHistory(int maxNum, int flags);

    List getUidProcesses(int maxNum);

    boolean isPowerSaving();

    Debug.MemoryInfo[] getProcessMemoryInfo(int[] processIds);

    boolean isProcessRunning();
}
