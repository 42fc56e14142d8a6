package unnamed

/** How far the connected camera supports a capability. */
enum class SupportLevel {
    Unknown,
    Supported,
    Degraded,
    Unavailable,
}
