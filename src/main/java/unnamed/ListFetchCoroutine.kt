package unnamed

// Records the mode on the session and runs it on the camera; the record is cleared again if this fails.
internal fun startSpecialShooting(session: CameraEngine, mode: ScanMode): suspend () -> List<*> = {
    session.specialShootingMode = mode
    try {
        val client = session.controller
        // Maps by ordinal, so the order of ScanMode constants must stay Interval,
        // FocusShift, PixelShift; the same mapping is repeated in stopSpecialShooting.
        val platformMode = when (mode.ordinal) {
            0 -> ScanMode.Interval
            1 -> ScanMode.FocusShift
            2 -> ScanMode.PixelShift
            else -> throw NoWhenBranchMatchedException()
        }
        client.startSpecialShooting(platformMode) as List<*>
    } catch (e: Throwable) {
        // Clears the mode so the session does not report a mode that never started, then rethrows
        // to the caller.
        session.specialShootingMode = null
        throw e
    }
}

// Runs the closing request for the mode on the camera, then clears the mode recorded on the session.
internal fun stopSpecialShooting(session: CameraEngine, mode: ScanMode): suspend () -> Unit = {
    val client = session.controller
    val platformMode = when (mode.ordinal) {
        0 -> ScanMode.Interval
        1 -> ScanMode.FocusShift
        2 -> ScanMode.PixelShift
        else -> throw NoWhenBranchMatchedException()
    }
    client.stopSpecialShooting(platformMode)
    session.specialShootingMode = null
}
