package unnamed

/**
 * The camera asks for a pairing code before it opens the session; pairingCode is the code it
 * supplied itself, if any.
 */
class PairingCodeException(val pairingCode: String?) : Exception("The camera requires a pairing code")
