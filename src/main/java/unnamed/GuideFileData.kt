package unnamed

/** A picked exposure guide CSV file: its name and UTF-8 text. */
typealias GuideFileData = PlatformExposureGuideDocument
