package unnamed

/**
 * One camera property as the app shows it: its code, name and formatted value, its menu category
 * and PTP data type, whether it can be set and how (control, choices or a range), and the raw
 * little-endian value bytes.
 */
data class DevicePropDesc(
    @JvmField val code: Int,
    val name: String,
    val value: String,
    val category: CameraMenuCategory,
    val dataType: DataTypes?,
    val description: String? = null,
    val settable: Boolean = false,
    val control: Any? = null,
    val choices: List<CameraPropertyChoice> = emptyList(),
    val range: RangeSpec? = null,
    val raw: ByteArray,
) {
    val bytes: ByteArray get() = raw
    val currentValue: ByteArray get() = raw
    val propertyCode: Int get() = code
    val writableRange: Boolean get() = settable && range != null
    val writableEnum: Boolean get() = settable && choices.isNotEmpty()
}
