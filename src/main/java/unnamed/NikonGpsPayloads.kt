/*
 * Holds clock and location byte arrays; the generated equals compares array references, not
 * contents.
 */
package unnamed

data class NikonGpsPayloads(
    val clock: ByteArray,
    val location: ByteArray,
)
