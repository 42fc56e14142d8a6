package unnamed

/**
 * A PTP event as the app records it: its code and name, where it was read (context), its
 * parameters as text and as the raw values.
 */
data class PropertyEvent(
    @JvmField val code: Short,
    @JvmField val name: String,
    @JvmField val context: String,
    @JvmField val paramsText: String,
    @JvmField val rawParams: List<Any?>,
) {
    // The raw parameters under the names other callers read.
    @JvmField val params: List<Any?> = rawParams
    @JvmField val values: List<Any?> = rawParams
}
