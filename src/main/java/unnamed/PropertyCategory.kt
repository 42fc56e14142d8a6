package unnamed

/** The menu category of a property: the same enum as CameraMenuCategory. */
typealias PropertyCategory = CameraMenuCategory
