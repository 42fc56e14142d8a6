/*
 * Stores camera menu presets in app-private storage as file pairs: "<id>.bin" holds the payload
 * and "<id>.json" holds its metadata. Listing reads the metadata, keeps only presets whose data
 * file length equals a positive byteCount, and sorts them newest first. Saving writes the data
 * before the metadata, and removes the data again if the metadata write fails. Every write goes
 * through a synced ".partial" file that is then renamed into place. Default names come from the
 * model and local date and are kept unique ignoring case.
 */
package unnamed

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

class PresetStore(context: Context) {
    /**
     * Creates the directory when the store is built. An error is logged only if it neither gets
     * created nor already exists.
     */
    private val directory = File(context.filesDir, "camera-menu-presets").apply {
        if (!mkdirs() && !isDirectory) Logger2.error("menu_preset.store_not_configured")
    }

    fun list(): List<AndroidCameraMenuPreset> {
        // A failed listFiles gives null, which becomes empty. Unparsable metadata is skipped. A
        // missing .bin has length 0, so its preset is excluded.
        return directory
            .listFiles { file -> file.extension == "json" }
            .orEmpty()
            .mapNotNull(::readMetadata)
            .filter { preset -> dataFile(preset.id).length() == preset.byteCount && preset.byteCount > 0 }
            .sortedWith(CreatedAtComparator())
    }

    fun loadPayload(id: String): CameraPayload {
        val preset = requirePreset(id)
        val data = dataFile(preset.id).readBytes()
        // The length is checked again because the file can change after listing. A mismatch is
        // logged before the decoder validates the bytes.
        if (data.size.toLong() != preset.byteCount) {
            Logger2.error("menu_preset.invalid_length")
        }
        return NikonPresetDecoder.INSTANCE.validate(preset.fileName, data)
    }

    fun saveCameraResponse(responseData: ByteArray): AndroidCameraMenuPreset {
        val payload = NikonPresetDecoder.INSTANCE.decodeCameraResponse(responseData)
        val createdAt = System.currentTimeMillis()
        val existingPresets = list()
        // Prefixing the creation millis and adding a random UUID keeps ids distinct even when two
        // saves share a millisecond.
        val id = "${createdAt}_${UUID.randomUUID()}"
        val preset = AndroidCameraMenuPreset(
            id = id,
            name = uniqueDefaultName(payload.modelName, createdAt, existingPresets),
            fileName = payload.fileName,
            modelName = payload.modelName,
            firmwareVersion = payload.firmwareVersion,
            byteCount = payload.data.size.toLong(),
            createdAt = createdAt
        )
        // Because the data file is deleted when the metadata write fails, no .bin is left behind
        // without its .json.
        writeAtomically(dataFile(id), payload.data)
        try {
            writeMetadataAtomically(preset)
            return preset
        } catch (error: Throwable) {
            dataFile(id).delete()
            throw error
        }
    }

    fun rename(id: String, newName: String): AndroidCameraMenuPreset {
        val preset = requirePreset(id)
        // Only the other presets are compared, so renaming a preset to its own name in different
        // case passes the duplicate check.
        val validatedName = validateName(newName, list().filterNot { it.id == id })
        val updated = preset.copy(name = validatedName)
        writeMetadataAtomically(updated)
        return updated
    }

    fun delete(id: String) {
        val preset = requirePreset(id)
        // A file that is already gone counts as deleted. The metadata is removed only after the
        // data succeeds, so a failed data delete leaves the preset listed.
        val dataDeleted = dataFile(preset.id).let { it.delete() || !it.exists() }
        val metadataDeleted = dataDeleted && metadataFile(preset.id).let { it.delete() || !it.exists() }
        if (!dataDeleted || !metadataDeleted) {
            Logger2.error("menu_preset.delete_failed")
        }
    }

    private fun requirePreset(id: String): AndroidCameraMenuPreset {
        return list().firstOrNull { it.id == id } ?: Logger2.error("menu_preset.not_found")
    }

    private fun dataFile(id: String) = File(directory, "$id.bin")
    private fun metadataFile(id: String) = File(directory, "$id.json")

    private fun readMetadata(file: File): AndroidCameraMenuPreset? {
        return runCatching {
            val json = JSONObject(file.readText(StandardCharsets.UTF_8))
            val id = json.getString("id")
            AndroidCameraMenuPreset(
                id = id,
                name = json.optString("name").ifBlank { json.getString("fileName") },
                fileName = json.getString("fileName"),
                modelName = json.optString("modelName"),
                firmwareVersion = json.optString("firmwareVersion"),
                byteCount = json.getLong("byteCount"),
                createdAt = json.getLong("createdAt")
            )
        }.getOrNull()
    }

    private fun writeMetadataAtomically(preset: AndroidCameraMenuPreset) {
        val json = JSONObject()
            .put("version", 1)
            .put("id", preset.id)
            .put("name", preset.name)
            .put("fileName", preset.fileName)
            .put("modelName", preset.modelName)
            .put("firmwareVersion", preset.firmwareVersion)
            .put("byteCount", preset.byteCount)
            .put("createdAt", preset.createdAt)
        writeAtomically(metadataFile(preset.id), json.toString().toByteArray(StandardCharsets.UTF_8))
    }

    private fun writeAtomically(destination: File, bytes: ByteArray) {
        // Syncing before the rename pushes the bytes to storage before the destination is
        // replaced. The finally clause removes a leftover temp file after a failure. After a
        // successful rename the temp file no longer exists. error() throws IllegalStateException.
        val temporary = File(destination.parentFile, "${destination.name}.partial")
        try {
            FileOutputStream(temporary).use { output ->
                output.write(bytes)
                output.fd.sync()
            }
            if (!temporary.renameTo(destination)) error("menu_preset.save_failed")
        } finally {
            temporary.delete()
        }
    }

    private fun uniqueDefaultName(
        modelName: String,
        createdAt: Long,
        existingPresets: List<AndroidCameraMenuPreset>
    ): String {
        // A blank model falls back to a fixed default. Any character outside letters, digits,
        // underscore and hyphen becomes an underscore, so "Z 6" gives "Z_6", then "_" and the
        // 10-character date, capped at 30 characters.
        val normalizedModel = modelName.trim().ifEmpty { "Nikon" }
        val safeModel = Pattern.compile("[^A-Za-z0-9_-]").matcher(normalizedModel).replaceAll("_")
        val date = DATE_FORMATTER.format(Instant.ofEpochMilli(createdAt).atZone(ZoneId.systemDefault()))
        val base = "${safeModel}_$date".take(MAXIMUM_NAME_LENGTH)
        if (existingPresets.none { it.name.equals(base, ignoreCase = true) }) return base
        // Suffixes start at 2. The base is cut so the suffix still fits: a 30-character base
        // becomes its first 28 characters plus "_2". If 2 to 999 are all taken, the creation
        // millis string is used.
        for (suffix in 2..999) {
            val suffixText = "_$suffix"
            val candidate = base.take(MAXIMUM_NAME_LENGTH - suffixText.length) + suffixText
            if (existingPresets.none { it.name.equals(candidate, ignoreCase = true) }) return candidate
        }
        return createdAt.toString().take(MAXIMUM_NAME_LENGTH)
    }

    private fun validateName(name: String, existingPresets: List<AndroidCameraMenuPreset>): String {
        // Each check below only logs a warning, and the trimmed name is returned either way.
        val trimmed = name.trim()
        if (trimmed.isEmpty()) {
            Logger2.warn("menu_preset.empty_name")
        }
        if (trimmed.length > MAXIMUM_NAME_LENGTH) {
            Logger2.warn("menu_preset.name_too_long")
        }
        if (existingPresets.any { it.name.equals(trimmed, ignoreCase = true) }) {
            Logger2.warn("menu_preset.duplicate_name")
        }
        return trimmed
    }

    class CreatedAtComparator : Comparator<AndroidCameraMenuPreset> {
        /**
         * Comparing b to a sorts the larger createdAt first, so the newest preset comes first.
         */
        override fun compare(a: AndroidCameraMenuPreset, b: AndroidCameraMenuPreset): Int =
            b.createdAt.compareTo(a.createdAt)
    }

    private companion object {
        /**
         * The cap applies to default names and to the rename length check.
         */
        const val MAXIMUM_NAME_LENGTH = 30
        /**
         * Locale.ROOT makes the date text independent of the device locale.
         */
        val DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT)
    }
}
