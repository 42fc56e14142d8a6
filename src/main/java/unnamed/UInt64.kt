package unnamed

/** A PTP UINT64: Kotlin's unsigned 64-bit integer. */
typealias UInt64 = ULong
