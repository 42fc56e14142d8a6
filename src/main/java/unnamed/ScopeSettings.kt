/*
 * Holds the monitoring overlay settings as an immutable value, with a default for every scope and
 * focus-peaking option, so a change means making a new instance with copy. Two derived flags tell
 * callers whether any analysis is active and whether any mode draws over the image itself.
 * validated() returns a copy with the numeric fields clamped to fixed ranges.
 */
package unnamed

data class ScopeSettings(
    val waveformMode: HistogramMode = HistogramMode.Off,
    val histogramMode: HistogramMode = HistogramMode.Off,
    val zebraMode: ShadowHighlightMode = ShadowHighlightMode.Off,
    val falseColorEnabled: Boolean = false,
    val lutEnabled: Boolean = false,
    val lutProfile: LogProfile = LogProfile.None,
    val lutIdentifier: String = "",
    val zebraHighlightThreshold: Int = 250,
    val zebraMidtoneCenter: Int = 160,
    val zebraMidtoneRange: Int = 10,
    val focusPeakingEnabled: Boolean = false,
    val focusPeakingMode: ColorMode = ColorMode.ColorOverlay,
    val focusPeakingColor: ScopeColor = ScopeColor.Red,
    val focusPeakingThreshold: Double = 11.2,
    val focusPeakingSensitivity: Double = 1.15,
    val focusPeakingGaussianBlur: Boolean = false
) {
    /**
     * True when at least one of waveform, histogram, zebra, false color or focus peaking is on;
     * the LUT flag and profile are not checked, so turning on only a LUT leaves this false.
     */
    val enabled: Boolean
        get() = waveformMode != HistogramMode.Off ||
            histogramMode != HistogramMode.Off ||
            zebraMode != ShadowHighlightMode.Off ||
            falseColorEnabled ||
            focusPeakingEnabled

    /**
     * Waveform and histogram are left out here, so with only a waveform on, enabled is true but
     * this is false.
     */
    val hasImageOverlay: Boolean
        get() = zebraMode != ShadowHighlightMode.Off || falseColorEnabled || focusPeakingEnabled

    /**
     * Only the numeric fields change; modes, flags, profile and identifier pass through as they
     * are. Non-finite peaking values fall back to their defaults before any clamping, so NaN
     * threshold becomes 11.2, while 20.0 becomes 14.0 and zebraMidtoneRange 100 becomes 64.
     */
    fun validated(): ScopeSettings {
        return copy(
            zebraHighlightThreshold = zebraHighlightThreshold.coerceIn(0, 255),
            zebraMidtoneCenter = zebraMidtoneCenter.coerceIn(0, 255),
            zebraMidtoneRange = zebraMidtoneRange.coerceIn(0, 64),
            focusPeakingThreshold = focusPeakingThreshold.takeIf { it.isFinite() }?.coerceIn(7.0, 14.0) ?: 11.2,
            focusPeakingSensitivity = focusPeakingSensitivity.takeIf { it.isFinite() }?.coerceIn(0.4, 3.6) ?: 1.15
        )
    }

    // Printed under the settings' original display name rather than the class name.
    override fun toString(): String {
        return "AndroidMonitorAnalysisSettings(waveformMode=$waveformMode, histogramMode=$histogramMode" +
            ", zebraMode=$zebraMode, falseColorEnabled=$falseColorEnabled, lutEnabled=$lutEnabled" +
            ", lutProfile=$lutProfile, lutIdentifier=$lutIdentifier, zebraHighlightThreshold=" +
            "$zebraHighlightThreshold, zebraMidtoneCenter=$zebraMidtoneCenter, zebraMidtoneRange=" +
            "$zebraMidtoneRange, focusPeakingEnabled=$focusPeakingEnabled, focusPeakingMode=" +
            "$focusPeakingMode, focusPeakingColor=$focusPeakingColor, focusPeakingThreshold=" +
            "$focusPeakingThreshold, focusPeakingSensitivity=$focusPeakingSensitivity" +
            ", focusPeakingGaussianBlur=$focusPeakingGaussianBlur)"
    }
}

/** The monitoring settings under the display name that the live view and bridge use. */
typealias AndroidMonitorAnalysisSettings = ScopeSettings
