package unnamed

/** The live view header layouts: the older fixed one and the one that starts with a version. */
enum class LiveViewHeaderFormat { Legacy, Versioned }
