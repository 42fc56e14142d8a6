package unnamed

import android.util.Base64

/** Text forms of byte buffers. */
object ByteEncoding {
    /** Base64 of [bytes] on one line, with padding. */
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
