/*
 * Restores a cached pair of ints through the owner's executorProvider. Kind 0 passes them to
 * recallZoomPosition and any other kind to applyFocusSettings. Both methods cast the provider to
 * CameraController2, so another provider type throws ClassCastException.
 */
package unnamed

import kotlin.coroutines.Continuation

/** The block the session's queue runs: kind 0 restores the zoom, any other kind the focus. */
internal class RetryDelayStep(
    private val owner: CameraPropertyController,
    private val cachedFirstValue: Int,
    private val cachedSecondValue: Int,
    private val kind: Int = 0,
) : suspend () -> Any? {
    /**
     * The completion argument is discarded; only kind is kept.
     */
    constructor(
        owner: CameraPropertyController,
        first: Int,
        second: Int,
        completion: Continuation<*>?,
        kind: Int,
    ) : this(owner, first, second, kind)

    /**
     * Either branch yields Unit.
     */
    override suspend fun invoke(): Any? = if (kind == 0) restoreZoom() else restoreFocus()

    suspend fun restoreZoom() {
        val service = owner.executorProvider as CameraController2
        service.recallZoomPosition(cachedFirstValue, cachedSecondValue)
    }

    suspend fun restoreFocus() {
        val service = owner.executorProvider as CameraController2
        service.applyFocusSettings(cachedFirstValue, cachedSecondValue)
    }
}
