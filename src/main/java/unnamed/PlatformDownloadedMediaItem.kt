/*
 * Records one downloaded media file: its id, filename, size, kind, download time in epoch
 * milliseconds and optional source details. toList and the companion fromList convert it to and
 * from a positional list of eight entries in one shared order. equals and hashCode work field by
 * field through DeepEquality.
 */
package unnamed

data class PlatformDownloadedMediaItem(
  val id: String,
  val filename: String,
  val byteSize: Long,
  val kind: PlatformMediaKind,
  val downloadedAtEpochMillis: Long,
  val sourceSignature: String? = null,
  val sourceCameraSerialNumber: String? = null,
  val sourceHandle: Long? = null,
) {
  /**
   * Entries 5 to 7 may be null; fromList reads them back at the same positions.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      id,
      filename,
      byteSize,
      kind,
      downloadedAtEpochMillis,
      sourceSignature,
      sourceCameraSerialNumber,
      sourceHandle,
    )
  }

  override fun equals(other: Any?): Boolean {
    // Null, or a different runtime class, is never equal, whatever the field values.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformDownloadedMediaItem
    return DeepEquality.deepEquals(this.id, that.id) &&
      DeepEquality.deepEquals(this.filename, that.filename) &&
      DeepEquality.deepEquals(this.byteSize, that.byteSize) &&
      DeepEquality.deepEquals(this.kind, that.kind) &&
      DeepEquality.deepEquals(this.downloadedAtEpochMillis, that.downloadedAtEpochMillis) &&
      DeepEquality.deepEquals(this.sourceSignature, that.sourceSignature) &&
      DeepEquality.deepEquals(this.sourceCameraSerialNumber, that.sourceCameraSerialNumber) &&
      DeepEquality.deepEquals(this.sourceHandle, that.sourceHandle)
  }

  override fun hashCode(): Int {
    // Each step computes 31 * result + field hash, so field order matters; this stays consistent
    // with equals because both cover the same eight fields.
    var result = javaClass.hashCode()
    result = 31 * result + DeepEquality.deepHash(this.id)
    result = 31 * result + DeepEquality.deepHash(this.filename)
    result = 31 * result + DeepEquality.deepHash(this.byteSize)
    result = 31 * result + DeepEquality.deepHash(this.kind)
    result = 31 * result + DeepEquality.deepHash(this.downloadedAtEpochMillis)
    result = 31 * result + DeepEquality.deepHash(this.sourceSignature)
    result = 31 * result + DeepEquality.deepHash(this.sourceCameraSerialNumber)
    result = 31 * result + DeepEquality.deepHash(this.sourceHandle)
    return result
  }

  companion object {
    fun fromList(list: List<Any?>): PlatformDownloadedMediaItem {
      val id = list[0] as String
      val filename = list[1] as String
      // A byteSize stored as Int rather than Long fails this cast with ClassCastException.
      val byteSize = list[2] as Long
      // Index 3 must already be a PlatformMediaKind, since no conversion happens here.
      val kind = list[3] as PlatformMediaKind
      val downloadedAtEpochMillis = list[4] as Long
      // Absent source details must still occupy their positions as null entries, or get throws
      // IndexOutOfBoundsException.
      val sourceSignature = list[5] as String?
      val sourceCameraSerialNumber = list[6] as String?
      val sourceHandle = list[7] as Long?
      return PlatformDownloadedMediaItem(id, filename, byteSize, kind, downloadedAtEpochMillis, sourceSignature, sourceCameraSerialNumber, sourceHandle)
    }
  }
}
