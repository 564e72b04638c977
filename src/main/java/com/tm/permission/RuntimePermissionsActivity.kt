package com.tm.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.evnedex.widget.R
import com.tm.TMApp
import com.tm.usage.UsageActivity
import com.ixvoza.app.common.view.BottomAlertView
import app.permission2.ActivityLauncher
import app.permission2.ContextProvider
import app.permission2.PermissionRequester
import app.prefs.AppPrefs
import app.sampling.SamplerFacade
import app.sampling.SdkVersion
import app.device.ScreenStateNotifier
import ixnebex.IxneBexContext

/**
 * Asks the user for the runtime permissions the app needs.
 */
class RuntimePermissionsActivity : AppCompatActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Handles gaining the runtime permissions.
     */
    private lateinit var runtimePermissionManager: ContextProvider

    @BindView(R.id.bav_bg_request_hint)
    lateinit var bgLocationHint: BottomAlertView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions_runtime)
        ButterKnife.bind(this)
        // Must be assigned here because onStart, which runs right after onCreate, reads it.
        runtimePermissionManager = (application as TMApp).createDataProvider()
        // The background option label and the separate background step are only used from Android
        // R on. The label can be empty, so a text without it is the fallback.
        if (isSdkAtLeast(Build.VERSION_CODES.R)) {
            val labelQ =
                packageManager.backgroundPermissionOptionLabel
            bgLocationHint.setMessage(
                if (labelQ.isNotEmpty())
                    getString(
                        R.string.runtime_permissions_location_bg_help_withlabel,
                        labelQ
                    )
                else
                    getString(R.string.runtime_permissions_location_bg_help_nolabel)
            )
        }
    }

    // 1st action: request foreground access
    @OnClick
    fun grantPermissionsClicked() {
        // If nothing required is missing, the system dialog is skipped and the flow moves straight
        // on.
        val neededItems = runtimePermissionManager.collectItems(this)
        if (neededItems.isNotEmpty()) {
            // Request code 111 routes the answer to the foreground branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this, neededItems.toTypedArray(), 111
            )
        } else
            openNextScreen()
    }

    // 1st callback
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            111 -> { // result of the foreground permission request

                // Background location is asked for only after coarse or fine location was granted.
                // Without that, or below R, the flow ends here.
                if (isSdkAtLeast(Build.VERSION_CODES.R) &&
                    isLocationGranted(permissions, grantResults)
                )
                // now request background access
                    bgLocationHint.showWithAction {
                        // Runs only when the user acts on the hint, not when it is shown.
                        requestBackgroundLocation()
                    }
                else
                // no background access needed
                    finishPermissionFlow()
            }
            // The flow ends whether or not background location was granted.
            112 -> // result of the background location request
                finishPermissionFlow()

        }
    }

    // location permissions is enough to continue
    private fun isLocationGranted(
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        // Results are paired with permissions by position. A permission absent from the request
        // gives null and so counts as not granted.
        val permResults =
            permissions.zip(grantResults.toTypedArray()).toMap()
        return (
                null != permResults[Manifest.permission.ACCESS_COARSE_LOCATION] &&
                        PackageManager.PERMISSION_GRANTED ==
                        permResults[Manifest.permission.ACCESS_COARSE_LOCATION]
                        ||
                        null != permResults[Manifest.permission.ACCESS_FINE_LOCATION] &&
                        PackageManager.PERMISSION_GRANTED ==
                        permResults[Manifest.permission.ACCESS_FINE_LOCATION]
                )
    }

    private fun requestBackgroundLocation() {
        PermissionRequester(
            this, RuntimePermissionsActivity::class.java
        )
            .requestPermissions(
                arrayListOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 112
            )
    }

    /**
     * The next screen is started before the first-start flag is cleared.
     */
    private fun finishPermissionFlow() {
        openNextScreen()
        AppPrefs.setFirstAppStart(false)
    }

    private fun openNextScreen() {
        // The SDK checks the permissions again (active once all it requires are held), and the
        // location sampling, cancelled at the start while location was not granted, is enqueued.
        IxneBexContext.start(ScreenStateNotifier.getInstance())
        SamplerFacade.startWork()
        if (ActivityLauncher.hasUsageAccess())
        // the usage stats feature is granted, continue
            startActivity(
                Intent(this, UsageActivity::class.java)
            )
        else // start next screen- access to usage stats
            startActivity(
                Intent(
                    this,
                    UsageAccessPermissionActivity::class.java
                )
            )
        // Closing this screen keeps Back from returning to the permission prompt.
        finish()
    }

    override fun onStart() {
        super.onStart()
        // onStart also runs when returning from the system dialog or settings, so an already
        // complete grant skips this screen.
        if (runtimePermissionManager.isEnabled(this))
            openNextScreen()

    }

    companion object {
        /**
         * @param sdkCode an sdk version.
         * @return true if current version is at least the sdkCode.
         */
        private fun isSdkAtLeast(sdkCode: Int): Boolean =
            SdkVersion.getSdkVersion() >= sdkCode

    }
}
