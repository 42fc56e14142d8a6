package unnamed

/** The preferences a stored preferences file holds, under the name the file reader uses. */
typealias RawByteData = Preferences
