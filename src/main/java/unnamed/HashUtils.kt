package unnamed

import java.io.File
import java.security.MessageDigest

object HashUtils {
    /** Lower-case hex SHA-256 of the file's bytes. */
    @JvmStatic
    fun sha256Of(file: File): String =
        MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
