/*
 * Carries one camera's id, IP address, model, serial number and MAC address as strings, and
 * converts to and from a five-item positional list. equals and hashCode both go field by field
 * through DeepEquality.
 */
package unnamed

data class PlatformCameraGroupMember(
    val id: String,
    val ipAddress: String,
    val modelName: String,
    val serialNumber: String,
    val macAddress: String,
) {
    /**
     * The order here must match the indexes fromList reads: id 0, ipAddress 1, modelName 2,
     * serialNumber 3, macAddress 4.
     */
    fun toList(): List<Any> = listOf(
        id,
        ipAddress,
        modelName,
        serialNumber,
        macAddress,
    )

    override fun equals(other: Any?): Boolean {
        // The exact class check rejects null and any other type before the cast below.
        if (other == null || other.javaClass != PlatformCameraGroupMember::class.java) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformCameraGroupMember
        return DeepEquality.deepEquals(id, that.id) &&
            DeepEquality.deepEquals(ipAddress, that.ipAddress) &&
            DeepEquality.deepEquals(modelName, that.modelName) &&
            DeepEquality.deepEquals(serialNumber, that.serialNumber) &&
            DeepEquality.deepEquals(macAddress, that.macAddress)
    }

    // Seeded with the class hash, then folded field by field with the factor 31.
    override fun hashCode(): Int {
        var result = PlatformCameraGroupMember::class.java.hashCode()
        result = 31 * result + DeepEquality.deepHash(id)
        result = 31 * result + DeepEquality.deepHash(ipAddress)
        result = 31 * result + DeepEquality.deepHash(modelName)
        result = 31 * result + DeepEquality.deepHash(serialNumber)
        result = 31 * result + DeepEquality.deepHash(macAddress)
        return result
    }

    companion object {
        /**
         * Each item is cast to String, so a list shorter than five items or a non-string item
         * throws, and items past index 4 are ignored.
         */
        fun fromList(list: List<Any>): PlatformCameraGroupMember {
            return PlatformCameraGroupMember(
                id = list[0] as String,
                ipAddress = list[1] as String,
                modelName = list[2] as String,
                serialNumber = list[3] as String,
                macAddress = list[4] as String,
            )
        }
    }
}
