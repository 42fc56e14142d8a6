package unnamed

/** Which PTP/IP pairing the camera offers: the smart-device link or the computer link. */
enum class TransportChannel {
    SmartDevice,
    Computer,
}
