package unnamed

/** The camera's GetDeviceInfo dataset, as the property sync checks its operations. */
typealias CameraInfoData = PtpDeviceInfo
