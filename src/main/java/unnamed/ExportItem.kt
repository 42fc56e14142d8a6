package unnamed

import java.io.File

/** A downloaded media file as the media exporter handles it. */
typealias ExportItem = EngineDownloadedMediaFile

/** The same download with another local file, such as a temporary copy with embedded metadata. */
fun EngineDownloadedMediaFile.copy(file: File = this.file): EngineDownloadedMediaFile =
    EngineDownloadedMediaFile(item, file, mimeType, displayOrientation)
