package unnamed

// Records the mode on the session and runs it on the camera; the record is cleared again if this fails.
internal fun startSpecialShooting(session: CameraSession, mode: SpecialShootingMode): suspend () -> List<*> = {
    session.specialShootingMode = mode
    try {
        val client = session.client
        // Maps by ordinal, so the order of SpecialShootingMode constants must stay Interval,
        // FocusShift, PixelShift; the same mapping is repeated in stopSpecialShooting.
        val platformMode = when (mode.ordinal) {
            0 -> PlatformSpecialShootingMode.Interval
            1 -> PlatformSpecialShootingMode.FocusShift
            2 -> PlatformSpecialShootingMode.PixelShift
            else -> throw NoWhenBranchMatchedException()
        }
        // The last argument is the only difference from the stop request, which passes 1.
        client.queue.execute(SpecialShootingCall(client, platformMode, null, 0)) as List<*>
    } catch (e: Throwable) {
        // Clears the mode so the session does not report a mode that never started, then rethrows
        // to the caller.
        session.specialShootingMode = null
        throw e
    }
}

// Runs the closing request for the mode on the camera, then clears the mode recorded on the session.
internal fun stopSpecialShooting(session: CameraSession, mode: SpecialShootingMode): suspend () -> Unit = {
    val client = session.client
    val platformMode = when (mode.ordinal) {
        0 -> PlatformSpecialShootingMode.Interval
        1 -> PlatformSpecialShootingMode.FocusShift
        2 -> PlatformSpecialShootingMode.PixelShift
        else -> throw NoWhenBranchMatchedException()
    }
    client.queue.execute(SpecialShootingCall(client, platformMode, null, 1))
    session.specialShootingMode = null
}
