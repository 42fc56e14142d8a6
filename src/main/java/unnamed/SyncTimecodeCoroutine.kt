/*
 * Builds a path and a five-byte payload from the local time one second ahead and runs them as a
 * transfer command under the synchronizing key.
 */
package unnamed

import java.time.LocalDateTime

internal suspend fun syncTimecodeCoroutine(mapper: CameraBridgeMapper): Any? {
    val engine = mapper.engine
    val target = LocalDateTime.now().plusSeconds(1)
    val path = target.format(CameraEngine.fileTimestampFormat)
    // At 14:05:08 the target is 14:05:09, giving bytes 1, 14, 5, 9, 0.
    val payload = byteArrayOf(
        1,
        target.hour.toByte(),
        target.minute.toByte(),
        target.second.toByte(),
        0
    )
    return engine.runTransferCommand(
        "camera_timecode.synchronizing",
        UsbPortCoroutine(
            engine,
            path,
            payload,
            null,
            3
        )
    )
}
