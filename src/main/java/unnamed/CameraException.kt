package unnamed

/**
 * A camera operation failed. code and message go to the Dart side; technicalDetail names the
 * cause's class. A PTP operation that the camera answered with a rejecting response code is
 * described by its name and that code.
 */
class CameraException : RuntimeException {
    val code: String
    val responseCode: Short?

    constructor(code: String, message: String, cause: Throwable? = null) : super(message, cause) {
        this.code = code
        this.responseCode = null
    }

    constructor(message: String) : this("camera.protocol", message)

    constructor(operationName: String, responseCode: Short, detail: Any?) : super(
        "$operationName failed with response 0x${"%04X".format(responseCode.toInt() and 0xFFFF)}" +
            (detail?.let { ": $it" } ?: "")
    ) {
        this.code = "camera.response_rejected"
        this.responseCode = responseCode
    }

    val technicalDetail: String? get() = cause?.javaClass?.simpleName
}
