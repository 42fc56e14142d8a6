package unnamed

/** The kind of a camera media item, under the name the media exporter uses. */
typealias MediaType = MediaKind
