package unnamed

suspend fun dispatchCoroutine(
    source: CameraPropertyController,
    valueX: Double,
    valueY: Double,
    options: AutofocusMode
) {
    // Throws ClassCastException unless the provider is a CameraController2.
    val provider = source.executorProvider as CameraController2
    provider.autofocusAtPoint(valueX, valueY, options)
}
