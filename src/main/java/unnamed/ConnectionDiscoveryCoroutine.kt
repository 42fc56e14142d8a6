/*
 * Suspending helpers that cast the holder's connection to CameraController2 and pass both
 * arguments to its controller calls.
 */
package unnamed

internal suspend fun ConnectionHolder.powerZoomCoroutine(
    value: Int,
    flag: Boolean
) {
    (connection as CameraController2).powerZoom(value, flag)
}

internal suspend fun ConnectionHolder.setMetadataAttachmentCoroutine(
    value: Int,
    flag: Boolean
) {
    (connection as CameraController2).setMetadataAttachment(value, flag)
}
