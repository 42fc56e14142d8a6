package unnamed

/** A hash map by key; kind 0 maps cursor names to pointer icon types. */
class IndexedMap(@JvmField val kind: Int) : HashMap<Any?, Any?>()
