package unnamed

/**
 * The answer to one PTP operation: the response code, its uint32 parameters and the data the
 * camera sent in the data phase (null when there was none).
 */
class CameraResponse(
    val responseCode: Short,
    val params: List<Coordinate> = emptyList(),
    val data: ByteArray? = null,
) {
    val code: Short get() = responseCode
    val parameters: List<Coordinate> get() = params
    val payload: List<Coordinate> get() = params

    override fun toString(): String = "CameraResponse(code=${toResponseName(responseCode)}, params=$params, data=${data?.size ?: 0}B)"

    companion object {
        private val NAMES = arrayOf(
            "Undefined", "OK", "GeneralError", "SessionNotOpen", "InvalidTransactionID",
            "OperationNotSupported", "ParameterNotSupported", "IncompleteTransfer",
            "InvalidStorageID", "InvalidObjectHandle", "DevicePropNotSupported",
            "InvalidObjectFormatCode", "StoreFull", "ObjectWriteProtected", "StoreReadOnly",
            "AccessDenied", "NoThumbnailPresent", "SelfTestFailed", "PartialDeletion",
            "StoreNotAvailable", "SpecificationByFormatUnsupported", "NoValidObjectInfo",
            "InvalidCodeFormat", "UnknownVendorCode", "CaptureAlreadyTerminated", "DeviceBusy",
            "InvalidParentObject", "InvalidDevicePropFormat", "InvalidDevicePropValue",
            "InvalidParameter", "SessionAlreadyOpen", "TransactionCancelled",
            "SpecificationOfDestinationUnsupported",
        )

        /** The standard name of a response code (0x2000 to 0x2020), else its hex form. */
        @JvmStatic
        fun toResponseName(code: Short): String {
            val index = (code.toInt() and 0xffff) - 0x2000
            return if (index in NAMES.indices) NAMES[index] else "0x" + code.toHex().uppercase().padStart(4, '0')
        }
    }
}
