package unnamed

import java.io.File

/** File helpers of kotlin.io under the names the media file code calls. */
object FileText {
    /** The part of the name after its last dot, or "" when there is none. */
    @JvmStatic
    fun extension(file: File): String = file.extension

    /** Copies [source] over [target], which may already exist (a temp file made for it). */
    @JvmStatic
    fun copyTo(source: File, target: File): File = source.copyTo(target, overwrite = true)
}
