/*
 * Holds a downloaded file along with its MIME type and display name.
 */
package unnamed

import java.io.File

data class AndroidDownloadedShareAttachment(
    val file: File,
    val mimeType: String,
    val displayName: String,
)
