package unnamed

/**
 * One batch of the progressive property load: the descriptor list after the batch, whether codes
 * are still queued (value), and how many descriptors the batch loaded.
 */
data class ListResult(
    val descriptors: List<DevicePropDesc>,
    val value: Boolean,
    val changedCount: Int,
)
