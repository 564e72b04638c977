package traceroute

/** Why a traceroute run failed. */
enum class TracerouteError {
    TRACEROUTE_IN_PROGRESS,
    NETWORK_ISSUE,
    TRACEROUTE_CANCELLED,
    TRACEROUTE_TIMEOUT,
    TRACEROUTE_MAX_HOPS,
}
