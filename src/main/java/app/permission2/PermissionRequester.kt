/*
 * Asks the system for a list of runtime permissions through the activity, then polls every 400 ms
 * on the activity's lifecycle scope until all of them are granted, and then starts resultActivity
 * with FLAG_ACTIVITY_CLEAR_TOP. requestPermissions must be called first, because it sets the list
 * that checkPermissions reads. The activity is held weakly, so both steps do nothing once it has
 * been collected.
 */
package app.permission2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class PermissionRequester(
    activity: AppCompatActivity,
    private val resultActivity: Class<*>
) {
    /**
     * Held weakly so this object does not keep the activity alive; each use goes through get() and
     * skips the work if it returns null.
     */
    private val activity = WeakReference(activity)
    /**
     * Set only by requestPermissions; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var permissions: ArrayList<String>

    companion object {

    }

    /**
     * Returns false at the first permission that is not granted, and true for an empty list. For
     * example, with CAMERA and RECORD_AUDIO requested and only CAMERA granted, it returns false on
     * the second item.
     */
    private fun checkPermissions(context: Context): Boolean {
        if (permissions.isNotEmpty()) {
            for (item in permissions) {
                if (context.checkSelfPermission(
                        item
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun launchResultActivity() {
        activity.get()?.let { context ->
            context.lifecycleScope.launch {
                // poll until the user has granted every requested permission
                while (!checkPermissions(context)) {
                    // The loop runs in lifecycleScope, so it stops when the activity is destroyed,
                    // even if permissions are never granted.
                    delay(400)
                }
                with(context) {
                    startActivity(
                        Intent(
                            this,
                            resultActivity
                        ).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                    )
                }
            }
        }
    }

    fun requestPermissions(permissionsToRequest: ArrayList<String>, requestCode: Int) {
        // An empty list does nothing: there is no dialog, no polling, and permissions stays unset.
        if (permissionsToRequest.isNotEmpty()) {
            this.permissions = permissionsToRequest

            activity.get()?.let { context ->
                ActivityCompat.requestPermissions(
                    context,
                    permissionsToRequest.toTypedArray(),
                    requestCode
                )

                // Polling starts right after the dialog is requested, not from a result callback.
                launchResultActivity()
            }
        }
    }
}
