package unnamed

/** The special shooting modes the engine hands the controller: interval, focus shift, pixel shift. */
typealias InputFlow = ScanMode
