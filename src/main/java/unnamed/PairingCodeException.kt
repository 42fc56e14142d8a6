package unnamed

/**
 * The camera asks for a pairing code before it opens the session: the controller's
 * NikonPairingException, whose detail is the code the camera supplied itself, if any.
 */
typealias PairingCodeException = NikonPairingException

val NikonPairingException.pairingCode: String? get() = detail
