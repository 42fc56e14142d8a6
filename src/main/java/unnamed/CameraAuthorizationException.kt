package unnamed

/** The camera refused the app's identity; the user has to authorize it on the camera. */
class CameraAuthorizationException(message: String) : RuntimeException(message)
