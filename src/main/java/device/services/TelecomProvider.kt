/*
 * Implements TelecomProxy with a TelecomManager that is looked up from the context only on first
 * access.
 */
package device.services

import android.content.Context
import android.telecom.TelecomManager
import platform.services.TelecomProxy

internal class TelecomProvider(private val context: Context) : TelecomProxy {

    private val telecomManager by lazy { context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager }

}
