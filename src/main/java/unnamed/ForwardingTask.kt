/*
 * Calls `setProtection` on the active session, passing the given items and `force`.
 */
package unnamed

internal class ForwardingTask(
    private val receiver: Any,
    private val items: ArrayList<Coordinate>,
    private val force: Boolean,
    private val kind: Int,
) {
    suspend fun run(): Any? {
        return when (kind) {
            0 -> {
                val engine = receiver as CameraEngine
                val controller = engine.session
                (controller.repositoryProvider as PlatformChannelHandler).runSuspending {
                    val cameraController = controller.executorProvider as CameraController2
                    cameraController
                        .scheduler
                        .setProtection(cameraController.getActiveSession(), items, force)
                }
            }

            else -> {
                // Any other kind casts the receiver to `CameraPropertyController` and calls the
                // scheduler directly.
                val controller = receiver as CameraPropertyController
                val cameraController = controller.executorProvider as CameraController2
                cameraController.scheduler.setProtection(cameraController.getActiveSession(), items, force)
            }
        }
    }
}
