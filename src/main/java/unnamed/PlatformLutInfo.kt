/*
 * Holds five descriptive fields and converts them to and from a positional list. toList and
 * fromList must keep the same order: title, structure, domain, rows, fileName. Equality and
 * hashing go through DeepEqualsUtils field by field.
 */
package unnamed

data class PlatformLutInfo(
    val title: String? = null,
    val structure: String,
    val domain: String,
    val rows: Long,
    val fileName: String
) {
    fun toList(): List<Any?> {
        return listOf(title, structure, domain, rows, fileName)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformLutInfo
        return DeepEqualsUtils.deepEquals(title, that.title) &&
            DeepEqualsUtils.deepEquals(structure, that.structure) &&
            DeepEqualsUtils.deepEquals(domain, that.domain) &&
            DeepEqualsUtils.deepEquals(rows, that.rows) &&
            DeepEqualsUtils.deepEquals(fileName, that.fileName)
    }

    override fun hashCode(): Int {
        // Seeding the hash with the runtime class matches the class check in equals.
        var result = javaClass.hashCode()
        result = 31 * result + DeepEqualsUtils.deepHash(title)
        result = 31 * result + DeepEqualsUtils.deepHash(structure)
        result = 31 * result + DeepEqualsUtils.deepHash(domain)
        result = 31 * result + DeepEqualsUtils.deepHash(rows)
        result = 31 * result + DeepEqualsUtils.deepHash(fileName)
        return result
    }

    companion object {
        fun fromList(list: List<Any?>): PlatformLutInfo {
            // Only title may be null. A null or wrongly typed value in any other slot throws, and
            // so does a list shorter than five.
            val title = list[0] as String?
            val structure = list[1] as String
            val domain = list[2] as String
            // rows must arrive as a Long, so an Int such as 5 fails this cast even though its
            // value fits.
            val rows = list[3] as Long
            val fileName = list[4] as String

            return PlatformLutInfo(title, structure, domain, rows, fileName)
        }
    }
}
