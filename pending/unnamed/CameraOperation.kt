package unnamed

/**
 * One camera call on the object [index]; [caseIndex] picks the call, and its result is returned.
 */
class CameraOperation(
    private val host: CameraHost,
    private val index: Int,
    private val caseIndex: Int,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        // Throws ClassCastException when host.camera is not a CameraController.
        val controller = host.camera as CameraController
        return when (caseIndex) {
            // Yields Unit so that every case returns a value.
            0 -> {
                controller.openObject(index)
                Unit
            }
            1 -> {
                // Unlike the other cases, this checks the session inline and fails with
                // IllegalStateException when none is open.
                val session = controller.session ?: error("Camera session is not open")
                session.downloadObject(index)
            }
            2 -> controller.transfers.fetchInfo(controller.requireSession(), index)
            // Cases 3, 5 and 8 send a raw command with [index] as its only parameter.
            3 -> controller.requireSession().sendCommand(0x1009.toShort(), listOf(CommandParameter(index)))
            4 -> controller.transfers.fetchPartial(controller.requireSession(), index)
            5 -> controller.requireSession().sendCommand(0x90C4.toShort(), listOf(CommandParameter(index)))
            6 -> controller.transfers.fetchFull(controller.requireSession(), index, null)
            7 -> controller.requireSession().getObjectData(index)
            8 -> controller.requireSession().sendCommand(0x100A.toShort(), listOf(CommandParameter(index)))
            9 -> controller.loadObject(index)
            10 -> {
                controller.releaseObject(index)
                Unit
            }
            else -> controller.readObject(index)
        }
    }

}
