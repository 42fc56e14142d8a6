package unnamed

/** The menu category of a camera property, under the name the property sync gives it. */
typealias PropertyCategory = CameraMenuCategory
