/*
 * Both helpers cast executorProvider to CameraController2, so any other provider type makes them
 * throw ClassCastException.
 */
package unnamed

private suspend fun CameraPropertyController.startSpecialShootingMode(params: InputFlow) =
    (executorProvider as CameraController2).startSpecialShooting(params)

private suspend fun CameraPropertyController.stopSpecialShootingMode(params: InputFlow) {
    (executorProvider as CameraController2).stopSpecialShooting(params)
}
