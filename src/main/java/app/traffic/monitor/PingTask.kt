/*
 * Pings an address as a coroutine flow on an IO scope and reports to a Handler: message 300 at
 * start, a PingReply under pingCode() for each echo reply, and message 304 with the whole
 * PingRecord at the end. run blocks its calling thread until the flow finishes, by spinning on the
 * running flag. Failures become anomalies on the same record instead of being thrown. The
 * cancellation that follows the last requested probe is ignored. cancel() cancels the scope's job,
 * which ends the flow and lets run return.
 */
package app.traffic.monitor

import android.os.Handler
import app.config.PlaybackState
import app.eventengine.Monitor
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import icmp.ping
import records.PingRecord
import replies.PingReply

class PingTask(
    private val handler: Handler,
    private val address: String,
    private val pingType: PingType,
    private val stConfiguration: PlaybackState
) : BaseTask() {
    /**
     * Set true by run and cleared by the flow's completion handlers or by the synchronous catch;
     * run's wait loop spins on it.
     */
    private var running = false

    private val results = icmp.Icmp()
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Only getCommand reads this, to show an equivalent command line; the ping itself goes through
     * results.ping. With count 4 and timeout 5 it reads "ping -c 4 -w 5 <address>".
     */
    private val arguments: Array<String> = arrayOf(
        "ping",
        formatArgs(stConfiguration),
        address
    )

    enum class PingType() {
        ICMP_URL, ICMP_GATEWAY
    }

    companion object {
        // the flow is cancelled with this message once every requested probe has been sent
        private fun checkCancellation(throwable: Throwable, count: Int): Boolean {
            // A cancellation with any other message or count is passed on to reportError.
            return throwable is CancellationException && throwable.message.equals(
                "Processed all of requested $count Echo messages"
            )
        }
    }

    private fun buildResult(record: PingRecord): PingReply {
        val reply = PingReply()

        // percent of probes which returned successful reply
        reply.successRate = (record.replies().size * 100 / stConfiguration.pingCount()).coerceAtMost(100)

        reply.averageTime = record.averageTime().toLong()

        reply.deviation = record.deviation()

        return reply
    }

    private fun formatArgs(config: PlaybackState): String {
        return "-c ${config.pingCount()} -w ${config.pingTimeout()}"
    }

    private fun pingCode(): Int {
        return when (pingType) {
            PingType.ICMP_URL -> 303
            PingType.ICMP_GATEWAY -> 315
        }
    }

    /**
     * Only illegal-argument, unknown-host, socket and timeout errors add an anomaly; any other
     * error is only logged.
     */
    private fun reportError(throwable: Throwable, record: PingRecord) {
        if (throwable is IllegalArgumentException) {
            record.addAnomaly(506, "illegal argument: ${throwable.message}")
        } else {
            when (throwable) {
                is icmp.IcmpException.UnknownHost -> {
                    record.addAnomaly(501, "unknown host: $address")
                }

                is icmp.IcmpException.Socket, is icmp.IcmpException.Timeout -> {
                    // For a Timeout this gives "timeout", so the message starts "timeout
                    // exception."
                    val exceptionType = throwable::class.simpleName
                        ?.lowercase()
                    val messageCode = 503
                    val message =
                        "$exceptionType exception. address: $address message: ${throwable.message}"
                    record.addAnomaly(messageCode, message)
                    throwable.cause?.let { Monitor.logThrowable(it) }
                }

                else -> {
                    Monitor.logThrowable(throwable)
                }
            }
        }
    }

    override fun cancel() {
        scope.coroutineContext.cancel()
    }

    fun getCommand(): String {
        return arguments.joinToString(" ")
    }

    override fun run() {
        val record = PingRecord(pingType, address, 0)

        running = true

        try {
            results.ping(
                address,
                stConfiguration.pingCount(),
                1000L * stConfiguration.pingTimeout(),
                1000L
            )
                .onStart {
                    handler.sendEmptyMessage(300)
                }
                .onEach { result: icmp.PingResult ->
                    val data = result.data
                    if (data is icmp.EchoData.Reply) {
                        record.addReply(
                            result.address.hostAddress, data.timeMs, data.ttl
                        )
                        // Each reply sends a new PingReply built from all replies so far, so the
                        // success rate rises as replies arrive.
                        handler.obtainMessage(pingCode(), buildResult(record)).sendToTarget()
                    } else if (data is icmp.EchoData.Error) {
                        // An error echo adds an anomaly but sends no message.
                        record.addAnomaly(506, data.message)
                    }
                }
                .catch { throwable: Throwable ->
                    if (!checkCancellation(throwable, stConfiguration.pingCount())) {
                        reportError(throwable, record)
                    }
                }
                .onCompletion {
                    // Runs whether the flow ends normally, with an error or by cancellation, so
                    // the handler receives the final record once.
                    handler.obtainMessage(304, record).sendToTarget()
                    running = false
                }
                .launchIn(scope)
                .invokeOnCompletion { running = false }
        } catch (e: Exception) {
            // When ping throws before the flow starts, the same 304 report is sent, so the handler
            // gets the record in this case too.
            reportError(e, record)
            handler.obtainMessage(304, record).sendToTarget()
            running = false
        }

        // Interrupts are swallowed, so the wait ends only when the flow completes or cancel() is
        // called.
        while (running) {
            try {
                Thread.sleep(10)
            } catch (_: InterruptedException) {
            }
        }
    }
}
