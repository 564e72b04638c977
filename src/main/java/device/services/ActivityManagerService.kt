/*
 * Wraps the system ActivityManager behind ActivityManagerProxy: most methods forward to the
 * manager fetched lazily from the context, while two answer through static ActivityManager checks
 * that need no manager. The lookup runs on the first call that needs it, and its result is reused
 * afterwards.
 */
package device.services

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import platform.services.ActivityManagerProxy

class ActivityManagerService(
    private val context: Context
) : ActivityManagerProxy {

    private val managerLazy = lazy {
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    private fun getManager() = managerLazy.value

    override fun getUidProcesses(maxNum: Int): List<ActivityManager.RunningServiceInfo> {
        // Returns info about running services, capped at maxNum entries.
        return getManager()?.getRunningServices(maxNum) ?: emptyList()
    }

    override fun getTasks(): List<ActivityManager.RunningAppProcessInfo> {
        return getManager()?.runningAppProcesses ?: emptyList()
    }

    override fun isPowerSaving(): Boolean {
        return getManager()?.isLowRamDevice ?: false
    }

    @Suppress("DEPRECATION")
    override fun isLowMemory(): Boolean {
        // Reports whether the UI monkey tool is driving the process, through a static call.
        return ActivityManager.isUserAMonkey()
    }

    @Suppress("DEPRECATION")
    override fun getHistory(maxNum: Int, flags: Int): List<ActivityManager.RecentTaskInfo> {
        return getManager()?.getRecentTasks(maxNum, flags) ?: emptyList()
    }

    @Suppress("DEPRECATION")
    override fun isProcessRunning(): Boolean {
        return ActivityManager.isRunningInTestHarness()
    }

    override fun getProcessMemoryInfo(processIds: IntArray): Array<Debug.MemoryInfo> {
        return getManager()?.getProcessMemoryInfo(processIds) ?: arrayOf()
    }
}
