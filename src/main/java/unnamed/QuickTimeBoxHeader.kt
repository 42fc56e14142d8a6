/*
 * Immutable value pairing a type string with a Long size and Int header size.
 */
package unnamed

data class QuickTimeBoxHeader(
    val type: String,
    val size: Long,
    val headerSize: Int
)
