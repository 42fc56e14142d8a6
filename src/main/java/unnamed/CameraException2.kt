package unnamed

/**
 * A PTP operation that the camera answered with a response code its caller does not accept.
 * code and params are the response code and parameters under the names the readers use.
 */
class CameraException2(
    val operationName: String,
    val responseCode: Short,
    val payload: List<Coordinate> = emptyList(),
) : RuntimeException("$operationName failed with response 0x${"%04X".format(responseCode.toInt() and 0xFFFF)}") {
    val code: Short get() = responseCode
    val params: List<Coordinate> get() = payload
}
