package unnamed

import java.io.ByteArrayOutputStream

/**
 * Kind 11 of ChannelDelegate: a little-endian PTP byte writer whose target is the buffer it
 * fills.
 */
fun ChannelDelegate(kind: Int): ChannelDelegate = ChannelDelegate(kind, ByteArrayOutputStream())

val ChannelDelegate.buffer: ByteArrayOutputStream
    get() = target as ByteArrayOutputStream

fun ChannelDelegate.writeBytes(bytes: ByteArray) {
    buffer.write(bytes)
}

fun ChannelDelegate.writeUInt16(value: Short) {
    buffer.write(value.toInt())
    buffer.write(value.toInt() shr 8)
}

fun ChannelDelegate.writeUInt(value: Int) {
    buffer.write(value)
    buffer.write(value shr 8)
    buffer.write(value shr 16)
    buffer.write(value shr 24)
}
