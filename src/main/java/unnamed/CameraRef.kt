package unnamed

/**
 * The PTP session on a group camera's link. disconnect always reports the closed session.
 */
class CameraRef(native: NkSdk, private val onSessionClosed: () -> Unit) {
    private val session = NikonPtpSession(native.session, native.logger)

    suspend fun initialize() {
        session.openSession()
    }

    suspend fun synchronizedReleaseOn(): CameraResponse = session.initiateCaptureRecInMedia()

    suspend fun disconnect() {
        try {
            session.shutdown()
        } finally {
            onSessionClosed()
        }
    }
}
