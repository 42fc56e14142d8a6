package unnamed

/** A point on the camera's live view sensor grid, in camera pixels. */
data class FocusPoint(val x: Int, val y: Int)
