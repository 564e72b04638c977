package traceroute

/**
 * What a traceroute measures.
 */
class TracerouteResult private constructor() {
    /**
     * One ping's answer: the TTL it was sent with (-1 when nothing usable came back), the round
     * trip in ms (negative when the answer carried none), the answering address, its resolved
     * name, and an error text.
     */
    data class Hop(
        val ttl: Int,
        val rtt: Double,
        val host: String,
        val ip: String?,
        val error: String?,
    )
}
