package unnamed

/** The special shooting modes the engine hands the controller: interval, focus shift, pixel shift. */
typealias InputFlow = ScanMode

/** The capture sort of Nikon's open capture (interval 1, focus shift 2); pixel shift has none. */
val InputFlow.modeCode: Int?
    get() = when (this) {
        ScanMode.Interval -> 1
        ScanMode.FocusShift -> 2
        ScanMode.PixelShift -> null
    }
