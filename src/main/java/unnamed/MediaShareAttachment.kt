package unnamed

/** A file offered to the share sheet, under the name the media exporter uses. */
typealias MediaShareAttachment = AndroidDownloadedShareAttachment
