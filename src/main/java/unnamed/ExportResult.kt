package unnamed

/** The outcome of saving downloaded media: how many were asked for, how many saved, which failed. */
data class ExportResult(
    val requestedCount: Int,
    val succeededCount: Int,
    val failedIds: List<String>,
)
