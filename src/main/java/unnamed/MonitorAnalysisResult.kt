/*
 * Holds one monitor analysis result: a sequence value, the sample and waveform sizes, four
 * histograms of doubles, four waveforms of bytes and optional overlay pixels. ScopeResult is only
 * another name for the same type.
 */
package unnamed

import java.util.Arrays

/**
 * The generated equals and hashCode treat each array property by reference, so two results with
 * equal contents in distinct arrays are not equal.
 */
data class MonitorAnalysisResult(
    val sequence: Long,
    val sampleWidth: Int,
    val sampleHeight: Int,
    val waveformWidth: Int,
    val waveformHeight: Int,
    val lumaHistogram: DoubleArray,
    val redHistogram: DoubleArray,
    val greenHistogram: DoubleArray,
    val blueHistogram: DoubleArray,
    val lumaWaveform: ByteArray,
    val redWaveform: ByteArray,
    val greenWaveform: ByteArray,
    val blueWaveform: ByteArray,
    val overlayPixels: IntArray?,
) {
    /**
     * Replaces the generated text, which would show array identities, with each array's elements;
     * a null overlayPixels prints as null.
     */
    override fun toString(): String {
        return "AndroidMonitorAnalysisResult(sequence=" + sequence +
            ", sampleWidth=" + sampleWidth +
            ", sampleHeight=" + sampleHeight +
            ", waveformWidth=" + waveformWidth +
            ", waveformHeight=" + waveformHeight +
            ", lumaHistogram=" + Arrays.toString(lumaHistogram) +
            ", redHistogram=" + Arrays.toString(redHistogram) +
            ", greenHistogram=" + Arrays.toString(greenHistogram) +
            ", blueHistogram=" + Arrays.toString(blueHistogram) +
            ", lumaWaveform=" + Arrays.toString(lumaWaveform) +
            ", redWaveform=" + Arrays.toString(redWaveform) +
            ", greenWaveform=" + Arrays.toString(greenWaveform) +
            ", blueWaveform=" + Arrays.toString(blueWaveform) +
            ", overlayPixels=" + Arrays.toString(overlayPixels) + ")"
    }
}

/** The scope analyzer's result under the name its callers use. */
typealias ScopeResult = MonitorAnalysisResult
