package unnamed

/**
 * The camera's copyright and IPTC settings as readCameraInfo reads them, and as the app hands them
 * back to applyIptcSettings. The second set of names are the ones applyIptcSettings reads. The
 * first reads are the copyright properties (CommandSuspendLambda reads 0xD072,
 * 0xD053 and 0xD073 beside 0xD060): modelName is the artist, serialNumber the copyright,
 * isPresetModeEnabled the copyright attachment, and supportsIptc tells that all three answered.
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
) {
    val artist: String get() = modelName
    val copyright: String get() = serialNumber
    val attachCopyright: Boolean get() = isPresetModeEnabled
    val copyrightWritable: Boolean get() = supportsIptc
    val iptcWritable: Boolean get() = canWriteIptcProperty
    val presetsReadable: Boolean get() = canReadIptcProperty
    val autoAttachIptc: Boolean get() = hasSelectedPreset
    val iptcFields: IptcPreset? get() = iptcPreset
}
