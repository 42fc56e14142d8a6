package unnamed

import kotlin.coroutines.Continuation

// Both calls forward the two values to the controller's executor.
suspend fun CameraPropertyController.moveLensTouchShutterAf(position: Double, duration: Double) = (executorProvider as CameraController2).touchShutterAf(position, duration)
/**
 * Both calls throw ClassCastException when executorProvider is not a CameraController2.
 */
suspend fun CameraPropertyController.moveLensStartTracking(position: Double, duration: Double) = (executorProvider as CameraController2).startTracking(position, duration)

/**
 * The suspend block that runs one of the two calls above on the command queue: kind 0 moves the AF
 * point (touchShutterAf), any other kind starts tracking.
 */
class MoveLensCoroutine(
    private val host: CameraPropertyController,
    private val position: Double,
    private val duration: Double,
    private val kind: Int,
) : suspend () -> Any? {
    constructor(host: CameraPropertyController, position: Double, duration: Double, completion: Continuation<*>?, kind: Int) :
        this(host, position, duration, kind)

    override suspend fun invoke(): Any? =
        if (kind == 0) host.moveLensTouchShutterAf(position, duration) else host.moveLensStartTracking(position, duration)
}
