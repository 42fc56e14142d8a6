package unnamed

/** The kind of a camera file, from its extension or object format. */
enum class MediaKind { Image, Video, Other }
