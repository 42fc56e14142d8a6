package unnamed

/** A PTP device property code as the device info lists it. */
typealias PropertyCode = DataTypes

/** A device property code in a merged catalog, ordered by code. */
data class PropertyCodeValue(@JvmField val code: Int) : Comparable<PropertyCodeValue> {
    override fun compareTo(other: PropertyCodeValue): Int = code.compareTo(other.code)
}

/** The merged property codes, with how many came from each source. */
data class PropertyCatalog(
    @JvmField val codes: List<*>,
    @JvmField val standardCount: Int,
    @JvmField val modernCount: Int,
    @JvmField val legacyCount: Int,
)
