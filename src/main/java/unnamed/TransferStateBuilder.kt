/*
 * Builds the foreground notification state from the engine, transfer and connection snapshots. It
 * asks once for background notification permission when the engine reports a connection.
 */
package unnamed

internal class TransferStateBuilder(
    private val mapper: CameraBridgeMapper,
) {
    suspend operator fun invoke(
        state: AndroidCameraEngineSnapshot,
        transfer: TransferSnapshot,
        connection: ConnectionSnapshot,
    ): CameraConnectionForegroundState {
        // Background media work counts as connected when the foreground connection is started and
        // connected through an active method, even if the engine is not connected.
        val mediaBackgroundActive = mapper.foregroundConnection.isStarted &&
            connection.activeMethod != null &&
            connection.phase == ConnectionPhase.Connected
        if (state.connectionPhase == ConnectionState5.Connected &&
            !mapper.didRequestBackgroundNotificationPermission
        ) {
            // The flag is set before the request, so later connected states do not ask again.
            mapper.didRequestBackgroundNotificationPermission = true
            mapper.requestBackgroundNotificationPermission()
        }
        return CameraConnectionForegroundState(
            connected = state.connectionPhase == ConnectionState5.Connected || mediaBackgroundActive,
            transferActive = transfer.state in listOf(
                RawTransferState.PREPARING,
                RawTransferState.TRANSFERRING,
                RawTransferState.CANCELLING,
            ),
            filename = transfer.fileName,
            bytesTransferred = transfer.currentItemBytesTransferred,
            totalBytes = transfer.currentItemTotalBytes,
        )
    }
}
