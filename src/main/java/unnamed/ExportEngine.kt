package unnamed

/** The engine the media exporter loads downloaded files from and reports saves to. */
typealias ExportEngine = CameraEngine
