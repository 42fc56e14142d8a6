/*
 * Carries one frame of monitor analysis: a sequence number, the sample and waveform sizes, four
 * histograms of doubles and four waveforms of bytes for luma, red, green and blue. It flattens to
 * a thirteen-entry positional list and rebuilds from one. Its equality and hash run every field
 * through MessageUtils, in the same order as the constructor.
 */
package unnamed

data class PlatformMonitorAnalysisState(
    val sequence: Long,
    val sampleWidth: Long,
    val sampleHeight: Long,
    val waveformWidth: Long,
    val waveformHeight: Long,
    val lumaHistogram: DoubleArray,
    val redHistogram: DoubleArray,
    val greenHistogram: DoubleArray,
    val blueHistogram: DoubleArray,
    val lumaWaveform: ByteArray,
    val redWaveform: ByteArray,
    val greenWaveform: ByteArray,
    val blueWaveform: ByteArray
) {
    /**
     * Indices 0 to 4 carry the Long counters and sizes, 5 to 8 the histograms and 9 to 12 the
     * waveforms, matching the positional reads in fromList.
     */
    fun toList(): List<Any?> = listOf(
        sequence,
        sampleWidth,
        sampleHeight,
        waveformWidth,
        waveformHeight,
        lumaHistogram,
        redHistogram,
        greenHistogram,
        blueHistogram,
        lumaWaveform,
        redWaveform,
        greenWaveform,
        blueWaveform
    )

    // Arrays are compared and hashed by content.
    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != javaClass) return false
        // The identity shortcut comes after the class check, so comparing an instance with itself
        // still makes one class comparison first.
        if (this === other) return true
        val that = other as PlatformMonitorAnalysisState
        return MessageUtils.deepEquals(sequence, that.sequence) &&
            MessageUtils.deepEquals(sampleWidth, that.sampleWidth) &&
            MessageUtils.deepEquals(sampleHeight, that.sampleHeight) &&
            MessageUtils.deepEquals(waveformWidth, that.waveformWidth) &&
            MessageUtils.deepEquals(waveformHeight, that.waveformHeight) &&
            MessageUtils.deepEquals(lumaHistogram, that.lumaHistogram) &&
            MessageUtils.deepEquals(redHistogram, that.redHistogram) &&
            MessageUtils.deepEquals(greenHistogram, that.greenHistogram) &&
            MessageUtils.deepEquals(blueHistogram, that.blueHistogram) &&
            MessageUtils.deepEquals(lumaWaveform, that.lumaWaveform) &&
            MessageUtils.deepEquals(redWaveform, that.redWaveform) &&
            MessageUtils.deepEquals(greenWaveform, that.greenWaveform) &&
            MessageUtils.deepEquals(blueWaveform, that.blueWaveform)
    }

    override fun hashCode(): Int {
        // The fold covers all thirteen fields in constructor order, and each step multiplies the
        // running Int by 31 before it adds the next field's hash, so a value's position counts as
        // well as the value.
        var result = javaClass.hashCode()
        result = 31 * result + MessageUtils.deepHash(sequence)
        result = 31 * result + MessageUtils.deepHash(sampleWidth)
        result = 31 * result + MessageUtils.deepHash(sampleHeight)
        result = 31 * result + MessageUtils.deepHash(waveformWidth)
        result = 31 * result + MessageUtils.deepHash(waveformHeight)
        result = 31 * result + MessageUtils.deepHash(lumaHistogram)
        result = 31 * result + MessageUtils.deepHash(redHistogram)
        result = 31 * result + MessageUtils.deepHash(greenHistogram)
        result = 31 * result + MessageUtils.deepHash(blueHistogram)
        result = 31 * result + MessageUtils.deepHash(lumaWaveform)
        result = 31 * result + MessageUtils.deepHash(redWaveform)
        result = 31 * result + MessageUtils.deepHash(greenWaveform)
        result = 31 * result + MessageUtils.deepHash(blueWaveform)
        return result
    }

    companion object {
        /**
         * Arguments are passed by position, so the list order must follow the constructor order.
         * The arrays from the list become the state's fields as they are, without a copy, and a
         * wrong type or a short list fails with an exception.
         */
        fun fromList(list: List<Any?>): PlatformMonitorAnalysisState {
            return PlatformMonitorAnalysisState(
                list[0] as Long,
                list[1] as Long,
                list[2] as Long,
                list[3] as Long,
                list[4] as Long,
                list[5] as DoubleArray,
                list[6] as DoubleArray,
                list[7] as DoubleArray,
                list[8] as DoubleArray,
                list[9] as ByteArray,
                list[10] as ByteArray,
                list[11] as ByteArray,
                list[12] as ByteArray
            )
        }
    }
}
