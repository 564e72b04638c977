package platform.services;

import android.os.Debug;

import java.util.List;

/**
 * Interface over activity manager queries; implementations supply the platform calls.
 */
public interface ActivityManagerProxy {

    List getTasks();

    boolean isLowMemory();

    List getHistory(int i, int i2);

    List getUidProcesses(int i);

    boolean isPowerSaving();

    Debug.MemoryInfo[] getProcessMemoryInfo(int[] iArr);

    boolean isProcessRunning();
}
