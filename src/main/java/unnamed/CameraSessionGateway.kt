package unnamed

/** The session gateway the property sync works through: Channel2 in its gateway role. */
typealias CameraSessionGateway = Channel2
