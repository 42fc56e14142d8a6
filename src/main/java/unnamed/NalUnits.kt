package unnamed

/** Annex B NAL unit framing, and PTP response names for the callers that reach them here. */
object NalUnits {
    private val START_CODE = byteArrayOf(0, 0, 0, 1)

    /** The length of the start code at [position]: 4 for 00 00 00 01, 3 for 00 00 01, else 0. */
    @JvmStatic
    fun startCodeLength(bytes: ByteArray, position: Int): Int {
        fun zero(index: Int) = index < bytes.size && bytes[index].toInt() == 0
        fun one(index: Int) = index < bytes.size && bytes[index].toInt() == 1
        return when {
            zero(position) && zero(position + 1) && zero(position + 2) && one(position + 3) -> 4
            zero(position) && zero(position + 1) && one(position + 2) -> 3
            else -> 0
        }
    }

    /** The units joined into one stream, each behind a four-byte start code. */
    @JvmStatic
    fun joinUnits(units: List<ByteArray>): ByteArray =
        units.fold(ByteArray(0)) { stream, unit -> stream + START_CODE + unit }

    @JvmStatic
    fun toResponseName(code: Short): String = CameraResponse.toResponseName(code)
}
