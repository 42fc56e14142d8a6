package unnamed

/** A Nikon operation that the camera answered with a response code other than the accepted ones. */
class NikonException(
    val operation: String,
    val responseCode: Short,
    val params: List<Coordinate>,
) : Exception("$operation failed: ${CameraResponse.toResponseName(responseCode)} params=$params") {
    val code: Short get() = responseCode
}
