package traceroute

import kotlinx.coroutines.CoroutineScope

/**
 * A traceroute run: start reports each state change (TracerouteState codes), each hop, and an
 * error if the run fails; a run in progress can be cancelled.
 */
interface Traceroute {
    /**
     * host is the target; at most maxHops TTLs are tried and the whole run may take totalTimeout
     * seconds. resolveNames and count go to each ping as its IPv6 switch and its time-out (s).
     */
    data class Parameters(
        val host: String,
        val maxHops: Int = 30,
        val resolveNames: Boolean = false,
        val count: Int = 2,
        val totalTimeout: Int = 30,
    )

    fun interface StepsCallback {
        fun onStep(ttl: Int, rtt: Double, host: String, ip: String?, error: String?)
    }

    fun interface ErrorCallback {
        fun onError(error: TracerouteError, message: String)
    }

    fun start(
        parameters: Parameters,
        stateCallback: (Int) -> Unit,
        errorCallback: ErrorCallback,
        stepsCallback: StepsCallback
    )

    suspend fun completeAsync(scope: CoroutineScope, returnDelegate: () -> Unit)

    fun cancel(returnDelegate: () -> Unit)
}
