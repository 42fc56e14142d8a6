package unnamed

/** The camera the vendor property reads run on: its PTP session. */
typealias Camera = NikonPtpSession
