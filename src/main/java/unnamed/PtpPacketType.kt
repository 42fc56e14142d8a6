package unnamed

/**
 * The PTP/IP packet types. Each packet starts with its length and this code, both little-endian
 * uint32, and the ordinal is the code less one.
 */
enum class PtpPacketType(val code: Int) {
    InitCommandRequest(1),
    InitCommandAck(2),
    InitEventRequest(3),
    InitEventAck(4),
    InitFail(5),
    OperationRequest(6),
    OperationResponse(7),
    Event(8),
    StartDataPacket(9),
    DataPacket(10),
    CancelTransaction(11),
    EndDataPacket(12),
    ProbeRequest(13),
    ProbeResponse(14),
    Unknown(-1);

    companion object {
        // The same types under the names some callers use.
        @JvmField val InitRequest = InitCommandRequest
        @JvmField val EventRequest = InitEventRequest
        @JvmField val StartDataResponse = StartDataPacket
        @JvmField val EndDataResponse = EndDataPacket
    }
}
