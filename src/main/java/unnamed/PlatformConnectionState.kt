package unnamed

/**
 * The connection state as the Pigeon channel carries it.
 */
typealias PlatformConnectionState = ConnectionState
