package unnamed

/** Whether the USB camera of a session is still attached and usable. */
enum class MountedCameraFeatures { Available, Detached, PermissionLost }
