package unnamed

import java.io.OutputStream

/** Writes protobuf wire data to out; writer is the field writer that writes messages through it. */
open class ProtoOutput(@JvmField val out: OutputStream) {
    @JvmField
    var writer: Any? = null

    /** The tag of a field: its number and wire type as one varint. */
    fun writeTag(fieldNumber: Int, wireType: Int) {
        var value = (fieldNumber shl 3) or wireType
        while (value and 0x7f.inv() != 0) {
            out.write((value and 0x7f) or 0x80)
            value = value ushr 7
        }
        out.write(value)
    }
}
