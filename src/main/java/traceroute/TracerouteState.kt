package traceroute

/** The states of a traceroute run, reported by code. */
enum class TracerouteState(val code: Int) {
    IDLE(0),
    TRACEROUTING(1),
    FINISHED(2),
    ERROR(3),
}
