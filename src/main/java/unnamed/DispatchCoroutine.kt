/*
 * Requests autofocus at a point by casting the controller's executor provider to CameraController2
 * and forwarding both coordinates and the mode; the class packages the same arguments as a suspend
 * lambda.
 */
package unnamed

import kotlin.coroutines.Continuation

suspend fun dispatchCoroutine(
    source: CameraPropertyController,
    valueX: Double,
    valueY: Double,
    options: AutofocusMode
) {
    // A provider of any other type throws ClassCastException here.
    val provider = source.executorProvider as CameraController2
    provider.autofocusAtPoint(valueX, valueY, options)
}

/** The suspend block that runs dispatchCoroutine on the command queue. */
class DispatchCoroutine(
    private val source: CameraPropertyController,
    private val valueX: Double,
    private val valueY: Double,
    private val options: AutofocusMode,
) : suspend () -> Any? {
    /**
     * The continuation argument is accepted and ignored.
     */
    constructor(source: CameraPropertyController, valueX: Double, valueY: Double, options: AutofocusMode, completion: Continuation<*>?) :
        this(source, valueX, valueY, options)

    override suspend fun invoke(): Any? = dispatchCoroutine(source, valueX, valueY, options)
}
