// Stand-in for the ICMP ping library the app's PingTask uses (its Flow API; not served on Maven
// Central): each echo is timed with InetAddress.isReachable (an ICMP echo when the process may
// open raw sockets, else a TCP probe of the echo port), one result per echo, then the flow ends.
package icmp

import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The pinger; one per task. */
class Icmp

/** One echo: the address that was pinged and what came back. */
class PingResult(val address: InetAddress, val data: EchoData)

sealed class EchoData {
    /** A reply after timeMs milliseconds. */
    class Reply(val timeMs: Double, val ttl: Int) : EchoData()

    /** No reply (timeout) or a failed echo. */
    class Error(val message: String) : EchoData()
}

sealed class IcmpException(message: String, cause: Throwable?) : Exception(message, cause) {
    class UnknownHost(host: String, cause: Throwable?) : IcmpException("unknown host: $host", cause)
    class Socket(message: String, cause: Throwable?) : IcmpException(message, cause)
    class Timeout(message: String) : IcmpException(message, null)
}

/**
 * Sends count echoes to host, intervalMillis apart, each waiting up to timeoutMillis. An
 * unresolvable host fails the flow with IcmpException.UnknownHost, an I/O failure with
 * IcmpException.Socket.
 */
fun Icmp.ping(host: String, count: Int, timeoutMillis: Long, intervalMillis: Long): Flow<PingResult> = flow {
    val address = try {
        InetAddress.getByName(host)
    } catch (e: UnknownHostException) {
        throw IcmpException.UnknownHost(host, e)
    }
    for (i in 0 until count) {
        if (i > 0) delay(intervalMillis)
        val start = System.nanoTime()
        val reached = try {
            address.isReachable(timeoutMillis.toInt())
        } catch (e: IOException) {
            throw IcmpException.Socket("echo to ${address.hostAddress} failed: ${e.message}", e)
        }
        val timeMs = (System.nanoTime() - start) / 1_000_000.0
        emit(PingResult(address, if (reached) EchoData.Reply(timeMs, 64) else EchoData.Error("timeout after $timeoutMillis ms")))
    }
}
