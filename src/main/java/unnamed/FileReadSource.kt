/*
 * Reads a file's bytes through DeviceServiceHelper.readPreferences, guarded by a one-way closed
 * flag, so after close() readContents fails with IllegalStateException. A file that is missing
 * yields RawByteData(true) instead of an exception.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reads files.
 */
open class FileReadSource(private val file: File) : ClosableResource {
    private val closed = AtomicBoolean(false)

    open suspend fun readContents(): RawByteData {
        check(!closed.get()) { "This scope has already been closed." }

        try {
            return FileInputStream(file).use {
                DeviceServiceHelper.readPreferences(it)!!
            }
        } catch (error: FileNotFoundException) {
            // Falls through to the existence check below.
        }

        // If the first open failed but the file exists now, it is read once more; otherwise the
        // fallback value is returned.
        if (file.exists()) {
            return FileInputStream(file).use {
                DeviceServiceHelper.readPreferences(it)!!
            }
        }

        return RawByteData(true)
    }

    final override fun close() {
        closed.set(true)
    }
}
