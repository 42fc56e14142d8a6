package unnamed

/**
 * The camera's copyright and IPTC settings as readCameraInfo reads them, and as the app hands them
 * back to applyIptcSettings. The second set of names are the ones applyIptcSettings reads.
 */
data class CameraInfo2(
    val supportsIptc: Boolean = false,
    val canReadIptcProperty: Boolean = false,
    val canWriteIptcProperty: Boolean = false,
    val isPresetModeEnabled: Boolean = false,
    val hasSelectedPreset: Boolean = false,
    val selectedPresetNumber: Int? = null,
    val modelName: String = "",
    val serialNumber: String = "",
    val selectedIptcPresetNumber: Int = 1,
    val iptcPreset: IptcPreset? = null,
    val artist: String = "",
    val copyright: String = "",
    val attachCopyright: Boolean = false,
    val copyrightWritable: Boolean = false,
) {
    val iptcWritable: Boolean get() = canWriteIptcProperty
    val presetsReadable: Boolean get() = canReadIptcProperty
    val autoAttachIptc: Boolean get() = isPresetModeEnabled
    val iptcFields: IptcPreset? get() = iptcPreset
}
