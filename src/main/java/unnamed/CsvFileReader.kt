/*
 * Reads a picked document into a GuideFileData holding its display name and text. The file is
 * rejected unless its name ends in .csv, its content is at most 4 MiB, and its bytes decode as
 * strict UTF-8. Any failure is thrown by require, error or the decoder, and the caller turns it
 * into an error result.
 */
package unnamed

import android.net.Uri
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction

class CsvFileReader(
    val owner: GuideFilePicker,
    val uri: Uri
) {
    fun read(): GuideFileData {
        val resolver = owner.activity.getContentResolver()
        // If the provider gives no cursor or no row, the name falls back to "guide.csv", which
        // passes the extension check below.
        val name = resolver.query(uri, arrayOf("_display_name"), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        } ?: "guide.csv"
        require(name.endsWith(".csv", ignoreCase = true))
        val stream = resolver.openInputStream(uri)
        if (stream == null) {
            error("unreadable")
        } else {
            val bytes = stream.use { current ->
                val output = java.io.ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val count = current.read(buffer)
                    if (count < 0) break
                    // The limit is checked before each write, so reading stops as soon as the
                    // total would pass 4,194,304 bytes. For example, 4,190,000 bytes already held
                    // plus an 8192-byte chunk throws.
                    require((output.size() + count) <= (4 * 1024 * 1024))
                    output.write(buffer, 0, count)
                }
                output.toByteArray()
            }
            val decoder = Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
            return GuideFileData(name, decoder.decode(ByteBuffer.wrap(bytes)).toString())
        }
    }
}
