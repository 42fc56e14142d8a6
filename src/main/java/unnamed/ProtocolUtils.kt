package unnamed

/** Helpers for PTP datasets shared by the camera session and the device service. */
object ProtocolUtils {
    /**
     * A DevicePropDesc dataset: the property code (codeWidth bytes), its data type, the get/set
     * flag, the factory default and current values, then the form flag and the form's bytes.
     */
    @JvmStatic
    fun parsePropDesc(payload: ByteArray, codeWidth: Int): PropDesc {
        val reader = ByteReader(payload)
        val code = if (codeWidth == 4) reader.readUInt32() else reader.readUInt16().toInt() and 0xffff
        val dataType = reader.readUInt16()
        val settable = reader.readUInt8().toInt() != 0
        val factoryDefault = PtpValues.readValue(reader, dataType)
        val current = PtpValues.readValue(reader, dataType)
        val formFlag = if (reader.remaining() > 0) reader.readUInt8() else 0
        return PropDesc(code, dataType, settable, factoryDefault, current, formFlag, reader.readBytes(reader.remaining()))
    }
}
