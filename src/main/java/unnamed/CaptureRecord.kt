package unnamed

/**
 * One entry of a camera object's metadata list: the object and its parent, its capture time as
 * "yyyyMMddTHHmmss" (null when the camera gave an invalid date), the list's layout version, and
 * the status and start date the newer layout carries (0 in the older one).
 */
data class CaptureRecord(
    val id: Int,
    val parentId: Int,
    val name: String?,
    val version: Int,
    val status: Int,
    val startDate: Int,
)
