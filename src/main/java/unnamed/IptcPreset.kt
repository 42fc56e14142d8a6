package unnamed

/**
 * One Nikon IPTC preset: the dataset version (200 or 201) and its fifteen text fields. The
 * controller calls the version the preset's id.
 */
data class IptcPreset(
    val version: Short = 201,
    val field1: String = "",
    val field2: String = "",
    val field3: String = "",
    val field4: String = "",
    val field5: String = "",
    val field6: String = "",
    val field7: String = "",
    val field8: String = "",
    val field9: String = "",
    val field10: String = "",
    val field11: String = "",
    val field12: String = "",
    val field13: String = "",
    val field14: String = "",
    val field15: String = "",
) {
    val id: Short get() = version

    fun withId(id: Number): IptcPreset = copy(version = id.toShort())
}
