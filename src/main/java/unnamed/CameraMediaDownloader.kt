/*
 * Downloads one camera media object in chunks into a hidden part file, resuming an earlier partial
 * transfer when a stored fingerprint of the object still matches. invoke checks sizes, returns
 * early when a complete file already exists, then pulls chunks through chunkReader at increasing
 * offsets and reports each new total to onProgress. Once synced, the part file is renamed to its
 * final name, the resume state is deleted and the identity is saved through storage.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.coroutineContext
import kotlin.math.min
import kotlinx.coroutines.ensureActive

internal class CameraMediaDownloader(
    private val expectedSize: Long,
    private val requestedBufferSize: Int,
    private val storage: ConsoleHelper,
    private val cameraId: Int,
    private val mediaInfo: PtpObjectInfo,
    private val useTemp: Boolean,
    private val force: Boolean,
    private val fileName: String,
    private val onProgress: (Long) -> Unit,
    private val chunkReader: suspend (offset: Long, size: Int) -> ByteArray,
) {
    /**
     * Failed checks throw from require or error instead of returning null.
     */
    suspend operator fun invoke(): MediaSourceInfo? {
        val cacheDir = storage.primary as File
        // The upper bound of Long.MAX_VALUE minus 64 MiB keeps the free-space sum below from
        // overflowing.
        require(expectedSize in 1..(Long.MAX_VALUE - (64L shl 20))) {
            "Camera file size is unavailable or unsupported"
        }
        // Buffer must be between 64 KiB (65,536) and 32 MiB (33,554,432) bytes.
        require(requestedBufferSize in (64 shl 10)..(32 shl 20))
        storage.ensureMediaDirectory()
        val targetFile = storage.buildMediaFile(cameraId, mediaInfo, useTemp)
        // Without force, an existing target of exactly the expected length counts as already
        // downloaded.
        if (!force && targetFile.exists() && targetFile.length() == expectedSize) {
            storage.cleanupTemp(targetFile)
            storage.saveMediaIdentity(targetFile, cameraId, mediaInfo, expectedSize, fileName, useTemp)
            onProgress(expectedSize)
            return storage.buildMediaInfo(targetFile)
        }
        val partFile = File(cacheDir, ".${targetFile.name}.part")
        val stateFile = storage.getResumeState(targetFile)
        // Fingerprint lines joined with newlines; the filename goes through stateToken so it stays
        // on one line.
        val expectedState = listOf(
            mediaInfo.storageId.toUInt().toString(),
            DataTypes.format(mediaInfo.objectFormat),
            expectedSize.toString(),
            stateToken(mediaInfo.filename),
            mediaInfo.captureDate,
            mediaInfo.modificationDate,
            mediaInfo.sequenceNumber.toUInt().toString(),
        ).joinToString("\n")
        // A read failure counts as a mismatch.
        val stateMatches = runCatching {
            stateFile.isFile && stateFile.readText(Charsets.UTF_8) == expectedState
        }.getOrDefault(false)
        // cleanupTemp runs when the part file is missing, the fingerprint differs or the part file
        // is longer than the object.
        if (!partFile.isFile || !stateMatches || partFile.length() > expectedSize) {
            storage.cleanupTemp(targetFile)
        }
        // Written to a temp file and renamed, so the state file only ever appears complete.
        if (!stateFile.isFile) {
            val tempState = File(cacheDir, "${stateFile.name}.tmp")
            tempState.writeText(expectedState)
            if (!tempState.renameTo(stateFile)) {
                tempState.delete()
                error("Unable to prepare camera media resume state")
            }
        }
        var written = if (partFile.isFile) partFile.length() else 0L
        // Fails when usable space is positive but below the remaining bytes plus 64 MiB, e.g. 100
        // MiB expected with 40 MiB written needs 124 MiB; a reported 0 is not rejected.
        cacheDir.usableSpace.takeIf { it in 1..<(expectedSize - written + (64 shl 20)) }?.also {
            error("Not enough free space for camera media transfer")
        }
        if (written > 0) {
            onProgress(written)
        }
        // Appends when resuming, so new chunks follow the bytes already on disk.
        FileOutputStream(partFile, written > 0).use { output ->
            while (written < expectedSize) {
                coroutineContext.ensureActive()
                // E.g. expected 100,000, written 65,536, buffer 65,536 gives 34,464.
                val requestedSize = min(requestedBufferSize.toLong(), expectedSize - written).toInt()
                val data = chunkReader(written, requestedSize)
                if (data.isEmpty()) {
                    error("Camera returned an empty media chunk at offset $written")
                }
                // Shorter chunks are accepted; the next request starts at the new offset.
                if (data.size > requestedSize || written + data.size > expectedSize) {
                    error("Camera returned an oversized media chunk at offset $written")
                }
                output.write(data)
                written += data.size
                onProgress(written)
            }
            // Force the written data to disk before the part file is renamed
            output.fd.sync()
        }
        val finalFile = if (force) storage.uniqueMediaFile(targetFile) else targetFile
        // renameTo may not replace an existing file, so the stale target is removed first.
        if (!force && finalFile.exists()) {
            finalFile.delete()
        }
        if (!partFile.renameTo(finalFile)) {
            error("Unable to finalize downloaded camera file")
        }
        // Removed only after a successful rename.
        stateFile.delete()
        storage.saveMediaIdentity(finalFile, cameraId, mediaInfo, expectedSize, fileName, useTemp)
        return storage.buildMediaInfo(finalFile)
    }
}

/** A field of the resume fingerprint, kept on one line: backslashes and line breaks escaped. */
private fun stateToken(value: String): String = value.replace("\\", "\\\\").replace("\n", "\\n")
