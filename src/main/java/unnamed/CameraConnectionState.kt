package unnamed

/** The engine's connection phase, under the name the live view and bridge use. */
typealias CameraConnectionState = ConnectionState5
