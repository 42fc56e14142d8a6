package unnamed

/** The header listener of the image decoder: sets the colour space and sizes the texture. */
typealias HeaderListener = HeaderDecodedListener
