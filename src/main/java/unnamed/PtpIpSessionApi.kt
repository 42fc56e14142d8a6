package unnamed

/**
 * A PTP transport: PTP/IP or USB. Implementations override one name of each pair; the other
 * name calls it.
 */
interface PtpIpSessionApi {
    suspend fun transact(command: PtpCommand, transactionId: Int, dataPayload: ByteArray): CameraResponse =
        exchange(command, transactionId, dataPayload.takeIf { it.isNotEmpty() })

    suspend fun exchange(dataCode: PtpCommand, phase: Int, payload: ByteArray?): CameraResponse =
        transact(dataCode, phase, payload ?: ByteArray(0))

    suspend fun sendCommand(command: PtpCommand, transactionId: Int, dataOut: ByteArray?): CameraResponse =
        exchange(command, transactionId, dataOut)

    suspend fun runCommandLoop(): Unit = connect()

    suspend fun connect(): Unit = runCommandLoop()

    suspend fun startEventLoop() {}

    suspend fun disconnect() {}

    suspend fun closeTransport(): Unit = disconnect()
}
