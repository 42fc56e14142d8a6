package unnamed

/** One AF or face frame of the live view header: its slot, centre and size in image pixels. */
data class FaceRect(val id: Int, val x: Int, val y: Int, val width: Int, val height: Int) {
    val centerX: Long get() = x.toLong()
    val centerY: Long get() = y.toLong()
}
