package unnamed

/** Copies length bytes of bs from index from into a new array. */
interface ByteRangeCopier {
    fun copyRange(bs: ByteArray, from: Int, length: Int): ByteArray
}
