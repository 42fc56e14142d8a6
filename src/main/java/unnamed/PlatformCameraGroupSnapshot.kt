/*
 * Holds a camera group's id, busy flag and members, and converts it to and from a list in that
 * fixed order.
 */
package unnamed

data class PlatformCameraGroupSnapshot(
    val groupId: String,
    val isBusy: Boolean,
    val members: List<CameraGroupMemberSnapshot>,
) {
    fun toList(): List<Any?> = listOf(
        groupId, isBusy, members
    )

    override fun equals(other: Any?): Boolean {
        // The exact class is compared, and this null and class check runs before the identity
        // check.
        if (other == null || other.javaClass != PlatformCameraGroupSnapshot::class.java) {
            return false
        }
        if (this === other) {
            return true
        }
        other as PlatformCameraGroupSnapshot
        // Each field is compared with `DeepEquality.deepEquals` rather than plain `==`.
        return DeepEquality.deepEquals(groupId, other.groupId) &&
            DeepEquality.deepEquals(isBusy, other.isBusy) &&
            DeepEquality.deepEquals(members, other.members)
    }

    override fun hashCode(): Int {
        // The hash starts from the class's hash code and adds each field's deep hash with a factor
        // of 31, in the same order that `equals` compares them.
        var result = PlatformCameraGroupSnapshot::class.java.hashCode()
        result = 31 * result + DeepEquality.deepHash(groupId)
        result = 31 * result + DeepEquality.deepHash(isBusy)
        result = 31 * result + DeepEquality.deepHash(members)
        return result
    }

    companion object {
        /**
         * Expects at least three entries; a short list or a wrong type throws, but the elements of
         * `members` are not type-checked by the cast.
         */
        fun fromList(list: List<Any?>): PlatformCameraGroupSnapshot =
            PlatformCameraGroupSnapshot(
                groupId = list[0] as String,
                isBusy = list[1] as Boolean,
                members = (list[2] as List<CameraGroupMemberSnapshot>),
            )
    }
}
