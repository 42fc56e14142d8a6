package unnamed

/** A PTP storage id (uint32). */
data class StorageId(@JvmField val value: Int)
