package unnamed

private class RetryDelayStep(
    private val owner: CameraPropertyController,
    private val cachedFirstValue: Int,
    private val cachedSecondValue: Int,
) {
    suspend fun restoreZoom() {
        // Throws ClassCastException if executorProvider is not a CameraController2.
        val service = owner.executorProvider as CameraController2
        service.recallZoomPosition(cachedFirstValue, cachedSecondValue)
    }

    suspend fun restoreFocus() {
        val service = owner.executorProvider as CameraController2
        // Same cached pair as restoreZoom, passed in the same order.
        service.applyFocusSettings(cachedFirstValue, cachedSecondValue)
    }
}
