package unnamed

/** The media calls of the Dart side, as CameraMediaHostApiSetup registers them. */
typealias CameraMediaHostApi = CameraCallbacks
