package unnamed

/** Options of a background task queue or a transport: kind says which. */
class OptionSet(@JvmField val kind: Int)
