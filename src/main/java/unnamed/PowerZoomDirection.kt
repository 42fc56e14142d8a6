package unnamed

/** The direction the engine drives a Power Zoom lens. */
enum class PowerZoomDirection { Wide, Tele }
