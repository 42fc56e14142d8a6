package unnamed

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The PTP container kinds. */
enum class PacketKind { Undefined, Command, Data, Response, Event }

/** One PTP event: its code, the transaction it belongs to and its uint32 parameters. */
data class PtpEventPacket(
    val kind: PacketKind,
    val eventCode: Short,
    val transactionId: Int,
    val parameters: List<Coordinate>,
)

/**
 * Decodes the payload of a PTP/IP Event packet: the event code (uint16), the transaction id
 * (uint32), then up to three uint32 parameters, all little-endian. A payload shorter than six
 * bytes throws BufferUnderflowException.
 */
fun readEventPacket(payload: ByteArray): PtpEventPacket {
    val buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
    return PtpEventPacket(PacketKind.Event, buffer.short, buffer.int, readParameters(buffer))
}

/**
 * Decodes the payload of a PTP/IP OperationResponse packet: the response code (uint16), the
 * transaction id (uint32), then up to five uint32 parameters, all little-endian.
 */
fun readOperationResponse(payload: ByteArray): CameraResponse {
    val buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
    val code = buffer.short
    buffer.int
    return CameraResponse(code, readParameters(buffer))
}

private fun readParameters(buffer: ByteBuffer): List<Coordinate> =
    List(buffer.remaining() / 4) { Coordinate(buffer.int) }

/** Lower-case hex of the unsigned 16-bit value, without leading zeros. */
fun Short.toHex(): String = (toInt() and 0xffff).toString(16)

/** Lower-case hex of the unsigned 32-bit value, without leading zeros. */
fun Int.toHex(): String = toUInt().toString(16)
