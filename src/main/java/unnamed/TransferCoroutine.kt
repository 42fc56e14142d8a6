package unnamed

// Builds the request that reads part of an object over the holder's connection.
internal fun ConnectionHolder.transferCoroutine(handle: Int, offset: Long, length: Int, totalSize: Long) = suspend {
    // Without cameraInfo, an empty supported-operations set is passed. Nothing runs until the
    // returned lambda is invoked.
    val connection = connection as CameraController2
    connection.scheduler.getPartialObject(connection.getActiveSession(), handle, offset, length, totalSize, (connection.cameraInfo?.operationsSupported as List<DataTypes>? ?: emptyList()).toSet())
}
