/*
 * Dispatches one camera command chosen by an integer kind and hands back its result. Kinds 0 to 2
 * take the CameraEngine's connectionHolder and pass a further coroutine to its
 * repositoryProvider's runSuspending. Kind 3 and every other kind call the
 * CameraPropertyController's CameraController2 directly. Kinds 0, 2 and 3 return Unit, while the
 * rest return whatever the called code returns.
 */
package unnamed

/**
 * kind picks the command and fixes the expected session and argument types; a mismatch throws
 * ClassCastException.
 */
internal class CameraCommandCoroutine(private val session: Any?, private val argument: Any?, private val id: Int, private val kind: Int) : suspend () -> Any? {
    /**
     * Lets an instance be handed to runSuspending as a plain suspend function.
     */
    override suspend fun invoke(): Any? = run()

    internal suspend fun run(): Any? {
        when (this.kind) {
            0 -> {
                val engine = (this.session as CameraEngine).connectionHolder
                // Any lens other than Tele passes false.
                val track = (this.argument as PowerZoomDirection) == PowerZoomDirection.Tele
                (engine.repositoryProvider as PlatformChannelHandler).runSuspending(ProbeCoroutine(engine, track, this.id, null))
                return Unit
            }

            1 -> {
                val engine = (this.session as CameraEngine).connectionHolder
                // The requeued instance gets connectionHolder as its session, so the else branch
                // requires that holder to be a CameraPropertyController.
                val format = this.argument as ArrayList<*>
                // Requeues this class with kind 4, so the batch runs through the else branch
                // inside the command queue.
                return (engine.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCommandCoroutine(engine, format, this.id, 4))
            }

            2 -> {
                val engine = (this.session as CameraEngine).connectionHolder
                val mode = (this.argument as ModeSelection).value
                (engine.repositoryProvider as PlatformChannelHandler).runSuspending(SessionCommandCoroutine(engine, mode, this.id, null, 1))
                return Unit
            }

            3 -> {
                val controller = (this.session as CameraPropertyController).executorProvider as CameraController2
                val state = this.argument as String
                controller.sendPropertyCommand(this.id, state)
                return Unit
            }

            else -> {
                val controller = (this.session as CameraPropertyController).executorProvider as CameraController2
                // Type erasure means only ArrayList is checked here, not the Coordinate elements.
                val list = this.argument as ArrayList<Coordinate>
                // The result of setRating on the currently active session becomes this command's
                // result.
                return controller.scheduler.setRating(controller.getActiveSession(), list, this.id)
            }
        }
    }
}
