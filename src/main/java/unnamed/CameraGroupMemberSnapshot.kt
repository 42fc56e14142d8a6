package unnamed

/** One member of a camera group snapshot, as it travels to the Dart side. */
data class CameraGroupMemberSnapshot(
    val id: String,
    val state: ConnectionState,
    val modelName: String? = null,
    val serialNumber: String? = null,
    val errorCode: String? = null,
) {
    /** The order here is the order fromList reads back by index. */
    fun toList(): List<Any?> = listOf(id, state, modelName, serialNumber, errorCode)

    companion object {
        fun fromList(list: List<Any?>): CameraGroupMemberSnapshot = CameraGroupMemberSnapshot(
            list[0] as String,
            list[1] as ConnectionState,
            list[2] as String?,
            list[3] as String?,
            list[4] as String?,
        )
    }
}
