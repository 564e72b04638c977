/*
 * Checks and requests Android runtime permissions for one Activity and reports the outcome through
 * PermissionCallbacks: all required permissions granted, a rationale to show, or permissions
 * blocked. checkAndRequest picks between reporting success, requesting straight away, or asking
 * for a rationale. The host must forward the system's answer into onRequestPermissionsResult,
 * which clears the pending flag and reports again. Rationale and blocked results carry UserPrompt
 * and AppSettings handles, so the UI can ask again or open the app's settings page. Only required
 * permissions decide granted and rationale state, while optional ones are requested and listed
 * alongside them.
 */
package app.permission

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat.requestPermissions
import androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale
import androidx.core.content.ContextCompat.checkSelfPermission
import app.permission.PermissionGatekeeper.PermissionResult.BlockedResult
import app.permission.PermissionGatekeeper.PermissionResult.RationaleResult

class PermissionGatekeeper @JvmOverloads constructor(
    private val activity: Activity,
    requiredPermissions: List<String> = emptyList(),
    optionalPermissions: List<String> = emptyList()
) {

    /**
     * Payloads handed to PermissionCallbacks, each paired with the action the UI can take next.
     */
    sealed class PermissionResult {
        class RationaleResult(val userPrompt: UserPrompt, val permissionsForRationale: List<String>) :
            PermissionResult()

        class BlockedResult(
            val appSettings: AppSettings,
            val blockedPermissions: List<String>
        ) :
            PermissionResult()
    }

    interface UserPrompt {
        fun prompt()
    }

    interface AppSettings {
        fun open()
    }

    interface PermissionCallbacks {
        fun onRationale(result: RationaleResult)
        fun onAllGranted()
        fun onBlocked(result: BlockedResult)
    }

    private var requiredPermissions: List<String> = emptyList()

    private val optionalPermissions: List<String>

    private var callbacks: PermissionCallbacks? = null

    /**
     * Set once requestPermissions is issued and cleared only in onRequestPermissionsResult; while
     * it is true, further requests are dropped with a warning, so every system result has to be
     * forwarded here.
     */
    private var requestPending: Boolean = false

    /**
     * Random value in 0..10000 inclusive, fixed per instance; onRequestPermissionsResult reports
     * all-granted only when the returned code matches it.
     */
    private val requestCode = (0..10000).random()

    private val appSettings = createAppSettings()

    /**
     * Drops ACCESS_BACKGROUND_LOCATION from a request list below Android 10 in every case, and on
     * Android 11+ only when the app targets 11+ and the list also holds coarse or fine location;
     * on Android 10 the list passes unchanged. For example, on Android 11 with target 30, [FINE,
     * BACKGROUND] becomes [FINE].
     */
    private fun removeBackgroundLocation(permissions: List<String>) = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> permissions.filter { permission ->
            // Request all except background location for Android < 10
            permission != ACCESS_BACKGROUND_LOCATION
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
            if (activity.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R && (permissions.contains(
                    ACCESS_COARSE_LOCATION
                ) || permissions.contains(ACCESS_FINE_LOCATION))
            )
                permissions.filter { permission ->
                    permission != ACCESS_BACKGROUND_LOCATION
                }
            else permissions
        }
        else -> permissions
    }

    init {
        this.requiredPermissions = requiredPermissions
        this.optionalPermissions = optionalPermissions
    }

    // ____________________________________________________
    // Public

    val areAllGranted get() = if (requiredPermissions.isEmpty()) true else requiredPermissions.all { isGranted(it) }

    fun setCallbacks(callbacks: PermissionCallbacks) {
        this.callbacks = callbacks
    }

    fun setCallbackLambdas(
        onGranted: () -> Unit,
        onExplain: (PermissionResult.RationaleResult) -> Unit,
        onError: (PermissionResult.BlockedResult) -> Unit
    ) {
        callbacks = object : PermissionCallbacks {
            override fun onAllGranted() = onGranted()
            override fun onRationale(result: PermissionResult.RationaleResult) = onExplain(result)
            override fun onBlocked(result: PermissionResult.BlockedResult) = onError(result)
        }
    }

    fun clearCallbacks() {
        callbacks = null
    }

    fun onRequestPermissionsResult(
        grantResults: IntArray,
        requestCode: Int
    ) {
        // Cleared first so that a callback below may start a new request.
        requestPending = false

        if (grantResults.isEmpty())
            callbacks?.onBlocked(BlockedResult(appSettings, ungrantedPermissions))

        // A foreign request code, or any required permission still missing, falls through to the
        // rationale or blocked reports.
        if (requestCode == this.requestCode && areAllGranted)
            callbacks?.onAllGranted()
        else if (needsRationale)
            callbacks?.onRationale(RationaleResult(userPrompt, rationalePermissions))
        else
            callbacks?.onBlocked(BlockedResult(appSettings, ungrantedPermissions))
    }

    /**
     * Asks for required and optional permissions together; nothing happens while a request is
     * pending or when both lists are empty.
     */
    fun requestAllPermissions() = promptUserToGrantPermissions(requiredPermissions + optionalPermissions)

    fun checkAndRequest() {

        // Granted wins first, then a direct request if no required permission needs explaining;
        // otherwise the caller gets a RationaleResult and can call its userPrompt to ask again.
        when {
            areAllGranted -> callbacks?.onAllGranted()
            !needsRationale -> requestAllPermissions()
            else -> RationaleResult(userPrompt, rationalePermissions).also {
                callbacks?.onRationale(it)
            }
        }
    }

    /**
     * Replaces any earlier callbacks before checking.
     */
    fun checkAndRequestWith(callbacks: PermissionCallbacks) {
        setCallbacks(callbacks)

        checkAndRequest()
    }

    fun checkAndRequestWithLambdas(
        onGranted: () -> Unit,
        onExplain: (PermissionResult.RationaleResult) -> Unit,
        onError: (PermissionResult.BlockedResult) -> Unit
    ) {
        setCallbackLambdas(
            onGranted,
            onExplain,
            onError
        )

        checkAndRequest()
    }

    // ____________________________________________________
    // Private

    private fun createAppSettings() = object : PermissionGatekeeper.AppSettings {
        override fun open() {
            // Opens this app's system details screen, identified by a package URI built from the
            // activity's package name.
            activity.startActivity(Intent(
                /*action = */Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                /*uri = */Uri.fromParts("package", activity.packageName, null)
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }


    private val userPrompt = object : UserPrompt {
        override fun prompt() = requestAllPermissions()
    }

    /**
     * Includes optional permissions, so BlockedResult lists them even though they never affect
     * areAllGranted.
     */
    private val ungrantedPermissions get() = (requiredPermissions + optionalPermissions).filterNot { isGranted(it) }

    /**
     * Only required permissions are checked; before the user has first been asked, the platform
     * normally returns false, so a first check goes straight to requesting.
     */
    private val rationalePermissions get() = requiredPermissions.filter { shouldShowRequestPermissionRationale(activity, it) }

    private fun isGranted(permission: String) = checkSelfPermission(activity, permission) == PERMISSION_GRANTED

    private fun promptUserToGrantPermissions(deniedPermissions: List<String>) {

        if (requestPending) {
            Log.w("Gatekeeper", "promptUserToGrantPermissions: called repeatedly without receiving result of previous request")
            return
        }

        if (deniedPermissions.isNotEmpty()) {
            // Background location may be removed here, so the system prompt can cover fewer
            // permissions than the list passed in.
            val filteredPermissions = removeBackgroundLocation(deniedPermissions)
            requestPermissions(activity, filteredPermissions.toTypedArray(), requestCode)
            // Set only when a request actually went out, so an empty list never blocks later
            // calls.
            requestPending = true
        }
    }

    private val needsRationale get() = rationalePermissions.isNotEmpty()
}
