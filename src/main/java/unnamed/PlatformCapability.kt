package unnamed

/**
 * Capability entry sent to the platform. [key] and [availability] are never null.
 */
data class PlatformCapability(
    /** Capability key. Never null. */
    val key: CapabilityKey,
    /** Availability classification. Never null. */
    val availability: CapabilityAvailability,
    /** Reason code; null if no explanation is needed. */
    val reasonCode: String? = null,
    /** Code of the recommended alternative action; null if none. */
    val alternativeActionCode: String? = null,
) {
    companion object {
        /**
         * Reads positions 0 to 3 in toList order; a shorter list or a wrong element type throws.
         */
        fun fromList(list: List<Any?>): PlatformCapability =
            PlatformCapability(
                key = list[0] as CapabilityKey,
                availability = list[1] as CapabilityAvailability,
                reasonCode = list[2] as String?,
                alternativeActionCode = list[3] as String?,
            )
    }
    /**
     * Order must match fromList, which reads these by index.
     */
    fun toList(): List<Any?> =
        listOf(
            key,
            availability,
            reasonCode,
            alternativeActionCode,
        )

    override fun equals(other: Any?): Boolean {
        // Exact class match, so a subclass instance never equals this one.
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformCapability
        // Fields are compared with deepEquals rather than ==, replacing the data-class equality.
        return PlatformDataUtils.deepEquals(this.key, that.key) &&
            PlatformDataUtils.deepEquals(this.availability, that.availability) &&
            PlatformDataUtils.deepEquals(this.reasonCode, that.reasonCode) &&
            PlatformDataUtils.deepEquals(this.alternativeActionCode, that.alternativeActionCode)
    }

    override fun hashCode(): Int {
        // Seeds with the class hash, matching equals, which requires the same class.
        var result = javaClass.hashCode()
        result = 31 * result + PlatformDataUtils.deepHash(this.key)
        result = 31 * result + PlatformDataUtils.deepHash(this.availability)
        result = 31 * result + PlatformDataUtils.deepHash(this.reasonCode)
        result = 31 * result + PlatformDataUtils.deepHash(this.alternativeActionCode)
        return result
    }
}
