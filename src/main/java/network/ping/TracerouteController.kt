/*
 * Runs a traceroute by pinging the host with TTL 1, 2 and so on up to maxHops inside one coroutine
 * on libraryScope. It stops at the first hop whose reply carries a non-negative rtt. Each hop,
 * state change and error reaches the caller's callbacks on Dispatchers.Main. Step callbacks run as
 * separate jobs, and the run waits for them before it reports finishing or failing. The shared
 * state field lets start run only from IDLE, and cancel stops the run through the parent job.
 */
package network.ping

import traceroute.TracerouteResult.Hop
import traceroute.Traceroute
import traceroute.TracerouteError
import traceroute.TracerouteState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TracerouteController(
    private val pingController: PingClient,
    private val libraryScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) : Traceroute {
    private var stateCallback: ((Int) -> Unit)? = null
    private var stepsCallback: Traceroute.StepsCallback? = null
    private var errorCallback: Traceroute.ErrorCallback? = null

    /**
     * Normal and failed runs pass through FINISHED or ERROR and then back to IDLE; cancel sets
     * IDLE directly.
     */
    private var state = TracerouteState.IDLE
    /**
     * Stays -1 until a run begins; exceedsTimeout measures elapsed time from it.
     */
    private var lastStartMillis: Long = -1
    /**
     * Parent of each run coroutine, so cancelChildren stops a run without cancelling libraryScope.
     */
    private val job = Job()

    /**
     * The field is written before the main-thread callback, so the callback reports the new
     * state's code.
     */
    private suspend fun setState(newState: TracerouteState) {
        state = newState
        withContext(Dispatchers.Main) {
            stateCallback?.invoke(state.code)
        }
    }

    /**
     * The launched job is kept in jobs so that final state reports can wait until every queued
     * step callback has been delivered.
     */
    private fun addStep(jobs: MutableList<Job>, hop: Hop) {
        jobs.add(
            libraryScope.launch(Dispatchers.Main) {
                stepsCallback?.onStep(
                    hop.ttl,
                    hop.rtt,
                    hop.host,
                    hop.ip,
                    hop.error,
                )
            }
        )
    }

    /**
     * The listener gets the error first, then ERROR, then IDLE.
     */
    private suspend fun reportFailure(error: TracerouteError, message: String = "") {
        withContext(Dispatchers.Main) {
            errorCallback?.onError(error, message)
        }
        setState(TracerouteState.ERROR)
        setState(TracerouteState.IDLE)
    }

    /**
     * With async true, finish returns at once and the two state changes run in their own
     * coroutine; otherwise the caller suspends until both are delivered.
     */
    private suspend fun finish(async: Boolean) {
        if (async) {
            // Ensure state is set via main thread, do not block the return of the function
            libraryScope.launch(Dispatchers.Main) {
                setState(TracerouteState.FINISHED)
                setState(TracerouteState.IDLE)
            }
        } else {
            withContext(Dispatchers.Main) {
                setState(TracerouteState.FINISHED)
                setState(TracerouteState.IDLE)
            }
        }
    }

    /**
     * totalTimeout is in seconds; 30 becomes 30000 ms, and only elapsed time strictly above that
     * counts.
     */
    private fun exceedsTimeout(totalTimeout: Int): Boolean {
        return (System.currentTimeMillis() - lastStartMillis) > totalTimeout * 1000L
    }

    /**
     * Polls every 10 ms; an empty list returns immediately.
     */
    private suspend fun waitForJobs(jobs: List<Job>) {
        while (jobs.any { !(it.isCompleted || it.isCancelled) }) {
            delay(10)
        }
    }

    override fun start(
        parameters: Traceroute.Parameters,
        stateCallback: (Int) -> Unit,
        errorCallback: Traceroute.ErrorCallback,
        stepsCallback: Traceroute.StepsCallback
    ) {
        // A second start reports TRACEROUTE_IN_PROGRESS to its own errorCallback and leaves the
        // running trace and its callbacks unchanged.
        if (state != TracerouteState.IDLE) {
            libraryScope.launch(Dispatchers.Main) {
                errorCallback.onError(TracerouteError.TRACEROUTE_IN_PROGRESS, "Traceroute not ready")
            }
            return
        }

        this.stepsCallback = stepsCallback
        this.stateCallback = stateCallback
        this.errorCallback = errorCallback

        val jobs = mutableListOf<Job>()

        libraryScope.launch(Dispatchers.Default + job) {
            setState(TracerouteState.TRACEROUTING)

            lastStartMillis = System.currentTimeMillis()

            // With maxHops below 1 the loop is skipped and the max-hops failure follows at once.
            for (ttl in 1..parameters.maxHops) {
                // Single Ping to Host
                val hop = pingController.ping(
                    parameters.host,
                    ttl,
                    parameters.resolveNames,
                    parameters.count
                )

                // Pending step callbacks are flushed before NETWORK_ISSUE is reported.
                if (hop == null) {
                    // Something went wrong, we don't get the ping back
                    waitForJobs(jobs)
                    reportFailure(TracerouteError.NETWORK_ISSUE)
                    return@launch
                }

                // A ttl of -1 marks a hop with no result; it is not reported, and only the timeout
                // check applies to it.
                val receivedResult = hop.ttl != -1

                // If we receive a result then process it
                if (receivedResult) {
                    // Cancellation is checked after each suspending ping, so a cancelled run
                    // reports TRACEROUTE_CANCELLED instead of another hop.
                    if (!isActive) {
                        reportFailure(TracerouteError.TRACEROUTE_CANCELLED)
                        return@launch
                    }

                    if (hop.rtt < 0) {
                        // An hop returned, but without the latency, which is invalid.
                        // Manual ping needed.

                        val latency = pingController.pingLatency(
                            hop.host,
                            parameters.resolveNames,
                            parameters.count
                        )

                        // No latency gives rtt 0.0 together with a "100% packet loss" error.
                        val newHop = hop.copy(
                            rtt = latency ?: 0.0,
                            error = if (latency != null) null else "100% packet loss"
                        )

                        if (!isActive) {
                            reportFailure(TracerouteError.TRACEROUTE_CANCELLED)
                            return@launch
                        }

                        addStep(jobs, newHop)
                    } else {
                        addStep(jobs, hop)
                    }

                    // This tests the original hop, so a hop whose rtt came from pingLatency
                    // continues the loop.
                    if (!(hop.rtt < 0)) {
                        // Traceroute completed
                        waitForJobs(jobs)
                        finish(true)
                        return@launch
                    }
                }

                // Check total duration exceeded
                if (exceedsTimeout(parameters.totalTimeout)) {
                    reportFailure(TracerouteError.TRACEROUTE_TIMEOUT, "Exceeded total timeout")
                    return@launch
                }
            }

            // Completed the Traceroute, but didn't reach the destination. In particular, we
            // didn't get a pong back after sending the maximum number of hops
            libraryScope.launch(Dispatchers.Default) {
                waitForJobs(jobs)
                reportFailure(TracerouteError.TRACEROUTE_MAX_HOPS, "Exceeded max hops")
            }
        }
    }

    /**
     * Posts returnDelegate to the main dispatcher in the given scope and returns without waiting
     * for it.
     */
    override suspend fun completeAsync(scope: CoroutineScope, returnDelegate: () -> Unit) {
        scope.launch(Dispatchers.Main) {
            returnDelegate()
        }
    }

    /**
     * The reset to IDLE and the clearing of the callbacks run in a separate coroutine, after
     * cancel has returned. The state callback therefore still receives IDLE. returnDelegate runs
     * synchronously whatever the state.
     */
    override fun cancel(returnDelegate: () -> Unit) {
        if (state != TracerouteState.IDLE) {
            job.cancelChildren()
            libraryScope.launch {
                setState(TracerouteState.IDLE)
                stateCallback = null
                stepsCallback = null
                errorCallback = null
            }
        }
        returnDelegate()
    }
}
