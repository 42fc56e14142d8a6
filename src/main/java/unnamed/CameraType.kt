package unnamed

/** What the app tells the camera it is when pairing: a phone or a computer. */
enum class CameraType { SmartDevice, Computer }
