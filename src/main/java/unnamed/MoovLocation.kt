/*
 * Pairs a Long offset with a byte array, printing the array's contents.
 */
package unnamed

import java.util.Arrays

data class MoovLocation(
    val offset: Long,
    val bytes: ByteArray,
) {
    override fun toString(): String = "QuickTimeLocatedMoov(offset=$offset, bytes=${Arrays.toString(bytes)})"
}
