package unnamed

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Bytes read from a USB endpoint and not yet handed on: PTP USB containers, each starting with
 * its total length as a little-endian uint32. A bulk read may end inside a container or carry
 * several; nextPacket hands them out whole.
 */
class ByteQueue {
    @JvmField
    var value = ByteArray(0)

    /** Appends the first count bytes of bytes. */
    fun append(bytes: ByteArray, count: Int) {
        value += bytes.copyOf(count)
    }

    /** Takes the first complete container off the queue, or null while it is still incomplete. */
    fun nextPacket(): ByteArray? {
        if (value.size < 4) return null
        val length = ByteBuffer.wrap(value, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
        require(length >= CONTAINER_HEADER_SIZE) { "USB container length ${Integer.toUnsignedString(length)} is invalid" }
        if (value.size < length) return null
        val packet = value.copyOf(length)
        value = value.copyOfRange(length, value.size)
        return packet
    }
}

/** A PTP USB container's header: length (4), type (2), code (2), transaction id (4). */
const val CONTAINER_HEADER_SIZE = 12

/** One PTP USB container: its kind (the container type), code, transaction id and payload. */
class ByteReadResult(
    @JvmField val kind: PacketKind,
    @JvmField val code: Short,
    @JvmField val transactionId: Int,
    @JvmField val payload: ByteArray,
) {
    /** The payload as the uint32 parameters a response or event carries. */
    val params: List<Coordinate>
        get() {
            val buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
            return List(payload.size / 4) { Coordinate(buffer.int) }
        }
}

/** Reads a whole container; the container types 1 to 4 are PacketKind's Command to Event. */
fun ByteArray.toByteReadResult(): ByteReadResult {
    val buffer = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
    buffer.int
    val type = buffer.short.toInt() and 0xFFFF
    val code = buffer.short
    val transactionId = buffer.int
    return ByteReadResult(
        PacketKind.entries.getOrElse(type) { PacketKind.Undefined },
        code,
        transactionId,
        copyOfRange(CONTAINER_HEADER_SIZE, size),
    )
}

/** A container of kind with code and transaction id around payload. */
fun usbContainer(kind: PacketKind, code: Short, transactionId: Int, payload: ByteArray): ByteArray =
    ByteBuffer.allocate(CONTAINER_HEADER_SIZE + payload.size).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(CONTAINER_HEADER_SIZE + payload.size)
        .putShort(kind.ordinal.toShort())
        .putShort(code)
        .putInt(transactionId)
        .put(payload)
        .array()
