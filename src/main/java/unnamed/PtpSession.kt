package unnamed

/** The PTP session the property catalog is read through (SuspendingCallContinuation holds it as one): ops 0x9439 and 0x90CA. */
typealias PtpSession = NikonPtpSession
