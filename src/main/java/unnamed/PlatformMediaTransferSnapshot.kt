/*
 * Describes one media transfer: its phase, optional handle and filename, byte counts, optional
 * rate and optional error code, and converts to and from a seven-item positional list. The
 * optional fields default to null, and toList keeps those nulls in their slots so that positions
 * never shift. equals compares field by field through DeepEquality, and hashCode folds the same
 * fields on top of a class-based seed.
 */
package unnamed

data class PlatformMediaTransferSnapshot(
    val phase: TransferState,
    val handle: Long? = null,
    val filename: String? = null,
    val bytesTransferred: Long,
    val totalBytes: Long,
    val bytesPerSecond: Long? = null,
    val errorCode: String? = null,
) {
    /**
     * Positions match fromList: phase 0, handle 1, filename 2, bytesTransferred 3, totalBytes 4,
     * bytesPerSecond 5, errorCode 6.
     */
    fun toList(): List<Any?> = listOf(
        phase,
        handle,
        filename,
        bytesTransferred,
        totalBytes,
        bytesPerSecond,
        errorCode,
    )

    override fun equals(other: Any?): Boolean {
        // The exact class check rejects null and any other type before the cast below.
        if (other == null || other.javaClass != PlatformMediaTransferSnapshot::class.java) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformMediaTransferSnapshot
        return DeepEquality.deepEquals(phase, that.phase) &&
            DeepEquality.deepEquals(handle, that.handle) &&
            DeepEquality.deepEquals(filename, that.filename) &&
            DeepEquality.deepEquals(bytesTransferred, that.bytesTransferred) &&
            DeepEquality.deepEquals(totalBytes, that.totalBytes) &&
            DeepEquality.deepEquals(bytesPerSecond, that.bytesPerSecond) &&
            DeepEquality.deepEquals(errorCode, that.errorCode)
    }

    // Seeded with the class hash, then folded field by field with the factor 31.
    override fun hashCode(): Int {
        var result = PlatformMediaTransferSnapshot::class.java.hashCode()
        result = 31 * result + DeepEquality.deepHash(phase)
        result = 31 * result + DeepEquality.deepHash(handle)
        result = 31 * result + DeepEquality.deepHash(filename)
        result = 31 * result + DeepEquality.deepHash(bytesTransferred)
        result = 31 * result + DeepEquality.deepHash(totalBytes)
        result = 31 * result + DeepEquality.deepHash(bytesPerSecond)
        result = 31 * result + DeepEquality.deepHash(errorCode)
        return result
    }

    companion object {
        fun fromList(list: List<Any?>): PlatformMediaTransferSnapshot {
            // A list shorter than seven items throws at the first index it lacks.
            val phase = list[0] as TransferState
            // Nullable casts let a null through at index 1, 2, 5 or 6. A null at index 0, 3 or 4
            // fails its non-null cast and throws.
            val handle = list[1] as Long?
            val filename = list[2] as String?
            val bytesTransferred = list[3] as Long
            val totalBytes = list[4] as Long
            val bytesPerSecond = list[5] as Long?
            val errorCode = list[6] as String?

            return PlatformMediaTransferSnapshot(
                phase = phase,
                handle = handle,
                filename = filename,
                bytesTransferred = bytesTransferred,
                totalBytes = totalBytes,
                bytesPerSecond = bytesPerSecond,
                errorCode = errorCode,
            )
        }
    }
}
