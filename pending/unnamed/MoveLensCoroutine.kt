package unnamed

// Both calls forward the two values to the controller's executor.
suspend fun CameraPropertyController.moveLensTouchShutterAf(position: Double, duration: Double) = (executorProvider as CameraController2).touchShutterAf(position, duration)
/**
 * Both calls throw ClassCastException when executorProvider is not a CameraController2.
 */
suspend fun CameraPropertyController.moveLensStartTracking(position: Double, duration: Double) = (executorProvider as CameraController2).startTracking(position, duration)
