package unnamed

/** The engine capability a bridge command needs; its name matches the capability id. */
enum class CommandType { Capture, LiveView, LiveViewTracking, MediaDownload, MovieRecording, PowerZoom, PropertyWrite, TouchFocus }
