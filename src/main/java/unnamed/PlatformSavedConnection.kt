/*
 * Holds one saved connection and converts it to and from an eight-slot positional list, with
 * equality and hashing computed field by field through PlatformDataUtils. fromList and toList must
 * keep the same slot order: id, title, detail, method, lastChannel, savedAtEpochMillis,
 * lastKnownHost, lastKnownPort.
 */
package unnamed

/** Saved connection record sent to the platform. */
data class PlatformSavedConnection(
    /** Stable identity. Never null. */
    val id: String,
    /** User-facing label. Never null. */
    val title: String,
    /** Detail / subtitle string. Never null. */
    val detail: String,
    /** Connection method. Never null. */
    val method: ConnectionMethod,
    /** Last channel used. Never null. */
    val lastChannel: ConnectionChannel,
    /** Saved-at time in epoch millis. */
    val savedAtEpochMillis: Long,
    /** Last known host; null if none. */
    val lastKnownHost: String? = null,
    /** Last known port; null if none. */
    val lastKnownPort: Long? = null,
) {
    companion object {
        /**
         * Each slot is cast by index without checks. A list shorter than eight throws
         * IndexOutOfBoundsException, and a value of the wrong type throws ClassCastException. An
         * Int in slot 5 or 7 fails, because those slots need a Long. Only slots 6 and 7 may hold
         * null.
         */
        fun fromList(list: List<Any?>): PlatformSavedConnection =
            PlatformSavedConnection(
                id = list[0] as String,
                title = list[1] as String,
                detail = list[2] as String,
                method = list[3] as ConnectionMethod,
                lastChannel = list[4] as ConnectionChannel,
                savedAtEpochMillis = list[5] as Long,
                lastKnownHost = list[6] as String?,
                lastKnownPort = list[7] as Long?,
            )
    }
    /**
     * Writes the fields in the order fromList reads them back, so the output of toList can be
     * passed to fromList.
     */
    fun toList(): List<Any?> =
        listOf(
            id,
            title,
            detail,
            method,
            lastChannel,
            savedAtEpochMillis,
            lastKnownHost,
            lastKnownPort,
        )

    override fun equals(other: Any?): Boolean {
        // Uses an exact class match rather than an is check, so a subclass instance never equals
        // this one; null also returns false.
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformSavedConnection
        // Compares the fields in declaration order, and && stops at the first field that differs.
        return PlatformDataUtils.deepEquals(this.id, that.id) &&
            PlatformDataUtils.deepEquals(this.title, that.title) &&
            PlatformDataUtils.deepEquals(this.detail, that.detail) &&
            PlatformDataUtils.deepEquals(this.method, that.method) &&
            PlatformDataUtils.deepEquals(this.lastChannel, that.lastChannel) &&
            PlatformDataUtils.deepEquals(this.savedAtEpochMillis, that.savedAtEpochMillis) &&
            PlatformDataUtils.deepEquals(this.lastKnownHost, that.lastKnownHost) &&
            PlatformDataUtils.deepEquals(this.lastKnownPort, that.lastKnownPort)
    }

    override fun hashCode(): Int {
        // Starts from the class hash, then folds in each field as 31 * result + fieldHash, in the
        // same order equals compares them. Int overflow wraps around without error.
        var result = javaClass.hashCode()
        result = 31 * result + PlatformDataUtils.deepHash(this.id)
        result = 31 * result + PlatformDataUtils.deepHash(this.title)
        result = 31 * result + PlatformDataUtils.deepHash(this.detail)
        result = 31 * result + PlatformDataUtils.deepHash(this.method)
        result = 31 * result + PlatformDataUtils.deepHash(this.lastChannel)
        result = 31 * result + PlatformDataUtils.deepHash(this.savedAtEpochMillis)
        result = 31 * result + PlatformDataUtils.deepHash(this.lastKnownHost)
        result = 31 * result + PlatformDataUtils.deepHash(this.lastKnownPort)
        return result
    }
}
