package unnamed

/** The PTP session the property catalog is read through (SuspendingCallContinuation holds it as one). */
typealias PtpSession = NikonPtpSession
