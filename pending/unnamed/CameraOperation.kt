/*
 * Runs one camera call, chosen by caseIndex, on object index through a CameraController2 taken
 * from the host, and returns its result or Unit.
 */
package unnamed

/**
 * One camera call on the object [index]; [caseIndex] picks the call, and its result is returned.
 */
class CameraOperation(
    private val host: CameraPropertyController,
    private val index: Int,
    private val caseIndex: Int,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // Throws ClassCastException when host.executorProvider is not a CameraController2.
        val controller = host.executorProvider as CameraController2
        // Cases 0 and 10 return Unit; any caseIndex outside 0 to 10, including negatives, falls
        // through to readObject.
        return when (caseIndex) {
            0 -> {
                controller.openObject(index)
                Unit
            }
            1 -> {
                // Case 1 reads the session field directly and fails with IllegalStateException
                // when it is null, unlike the other cases, which use getActiveSession().
                val session = controller.session ?: error("Camera session is not open")
                session.getDevicePropValue(index)
            }
            2 -> controller.scheduler.fetchInfo(controller.getActiveSession(), index)
            3 -> controller.getActiveSession().sendCommand(0x1009.toShort(), listOf(Coordinate(index)))
            4 -> controller.scheduler.fetchPartial(controller.getActiveSession(), index)
            // 0x90C4 is 37060, above Short.MAX_VALUE, so toShort keeps the low 16 bits and sends
            // -28476.
            5 -> controller.getActiveSession().sendCommand(0x90C4.toShort(), listOf(Coordinate(index)))
            6 -> controller.scheduler.readRating(controller.getActiveSession(), index, null)
            7 -> controller.getActiveSession().getObjectData(index)
            8 -> controller.getActiveSession().sendCommand(0x100A.toShort(), listOf(Coordinate(index)))
            9 -> controller.loadObject(index)
            10 -> {
                controller.releaseObject(index)
                Unit
            }
            else -> controller.readObject(index)
        }
    }

}
