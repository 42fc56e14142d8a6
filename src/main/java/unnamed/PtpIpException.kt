package unnamed

import java.io.IOException

/** A PTP/IP connection step that the camera refused or answered out of order. */
class PtpIpException(message: String) : IOException(message)
