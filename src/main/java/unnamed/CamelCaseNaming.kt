package unnamed

/** Text decoding of camera payload fields. */
object CamelCaseNaming {
    /** Decodes the bytes as ISO-8859-1 text; flags is the caller's default-argument mask. */
    @JvmStatic
    fun iso88591(bytes: ByteArray, flags: Int): String = String(bytes, Charsets.ISO_8859_1)
}
