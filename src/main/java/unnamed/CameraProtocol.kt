package unnamed

/** The transport a camera session runs over. */
enum class CameraProtocol { Usb, PtpIp }
