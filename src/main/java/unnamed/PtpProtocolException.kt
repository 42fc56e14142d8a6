package unnamed

/** The camera's answer does not follow the PTP exchange the controller expects. */
class PtpProtocolException(message: String) : RuntimeException(message)
