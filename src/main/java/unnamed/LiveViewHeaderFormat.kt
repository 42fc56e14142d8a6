package unnamed

/** The live view header layouts, as the frame parser names them: LiveViewLayout's format. */
typealias LiveViewHeaderFormat = LiveViewFormat
