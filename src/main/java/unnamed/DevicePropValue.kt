package unnamed

import java.io.Serializable

/** One entry of a vendor DevicePropValueList reply: the property's code and its typed value. */
data class DevicePropValue(@JvmField val code: Int, @JvmField val value: DataValue) : Serializable

/**
 * A property value as the camera sends it: its PTP data type code and its little-endian bytes (for
 * an array, the length byte first).
 */
class DataValue(@JvmField val dataType: Short, @JvmField val bytes: ByteArray) : Serializable
