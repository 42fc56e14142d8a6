/*
 * Records one media import as a value that flattens to a positional list and rebuilds from one,
 * with equality and hashing done field by field through MessageUtils; toList and fromList share
 * one fixed field order.
 */
package unnamed

data class PlatformCameraMediaImportReceipt(
    val sourceSignature: String,
    val sourceCameraSerialNumber: String? = null,
    val sourceHandle: Long? = null,
    val destination: String,
    val exportedFileName: String? = null,
    val savedAtEpochMillis: Long
) {
    /**
     * Index order is what fromList reads back: 0 signature, 1 serial, 2 handle, 3 destination, 4
     * file name, 5 save time.
     */
    fun toList(): List<Any?> = listOf(
        sourceSignature,
        sourceCameraSerialNumber,
        sourceHandle,
        destination,
        exportedFileName,
        savedAtEpochMillis
    )

    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != javaClass) return false
        if (this === other) return true
        val that = other as PlatformCameraMediaImportReceipt
        return MessageUtils.deepEquals(sourceSignature, that.sourceSignature) &&
            MessageUtils.deepEquals(sourceCameraSerialNumber, that.sourceCameraSerialNumber) &&
            MessageUtils.deepEquals(sourceHandle, that.sourceHandle) &&
            MessageUtils.deepEquals(destination, that.destination) &&
            MessageUtils.deepEquals(exportedFileName, that.exportedFileName) &&
            MessageUtils.deepEquals(savedAtEpochMillis, that.savedAtEpochMillis)
    }

    override fun hashCode(): Int {
        // Seeding with the class hash and then folding each field as 31 times the running total
        // plus its hash makes field order count, and Int overflow wraps silently.
        var result = javaClass.hashCode()
        result = 31 * result + MessageUtils.deepHash(sourceSignature)
        result = 31 * result + MessageUtils.deepHash(sourceCameraSerialNumber)
        result = 31 * result + MessageUtils.deepHash(sourceHandle)
        result = 31 * result + MessageUtils.deepHash(destination)
        result = 31 * result + MessageUtils.deepHash(exportedFileName)
        result = 31 * result + MessageUtils.deepHash(savedAtEpochMillis)
        return result
    }

    companion object {
        /**
         * Each cast must match the stored type: a list shorter than six throws, an Int at index 2
         * or 5 fails the Long cast, and a null at index 0 or 3 fails the non-null String cast.
         */
        fun fromList(list: List<Any?>): PlatformCameraMediaImportReceipt {
            return PlatformCameraMediaImportReceipt(
                sourceSignature = list[0] as String,
                sourceCameraSerialNumber = list[1] as String?,
                sourceHandle = list[2] as Long?,
                destination = list[3] as String,
                exportedFileName = list[4] as String?,
                savedAtEpochMillis = list[5] as Long
            )
        }
    }
}
