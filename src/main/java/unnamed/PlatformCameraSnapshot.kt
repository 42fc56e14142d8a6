/*
 * Holds one immutable reading of a camera's state and converts it to and from a flat positional
 * list. toList writes the 21 fields in declaration order, and fromList reads them back by the same
 * indices, so any added, removed or reordered field must change both together. equals and hashCode
 * are overridden to compare and hash every field through DeepEqualityUtils, field by field in the
 * same order, which keeps the two consistent.
 */
package unnamed

data class PlatformCameraSnapshot(
  val connectionPhase: DiscoveryState,
  val capabilities: List<PlatformCapability?>,
  val controls: List<PlatformCameraControl?>,
  val exposure: PlatformExposureState,
  val liveView: PlatformLiveViewState,
  val powerZoom: PlatformPowerZoomState? = null,
  val supportedSpecialShootingModes: List<SpecialShootingMode?>,
  val activeSpecialShootingMode: SpecialShootingMode? = null,
  val isRecording: Boolean,
  val isBusy: Boolean,
  val appControlOverrideAvailable: Boolean,
  val appControlOverrideEnabled: Boolean,
  val cameraName: String? = null,
  val firmwareVersion: String? = null,
  val serialNumber: String? = null,
  val batteryPercent: Long? = null,
  val remainingShots: Long? = null,
  val mediaRevision: Long,
  val storage: List<PlatformStorageStatus?>,
  val statusCode: String? = null,
  val errorCode: String? = null
)
{
  /**
   * The position of each element is its only label for fromList. Null optional fields stay as null
   * entries, so the list is always 21 long.
   */
  fun toList(): List<Any?> {
    return listOf(
      connectionPhase,
      capabilities,
      controls,
      exposure,
      liveView,
      powerZoom,
      supportedSpecialShootingModes,
      activeSpecialShootingMode,
      isRecording,
      isBusy,
      appControlOverrideAvailable,
      appControlOverrideEnabled,
      cameraName,
      firmwareVersion,
      serialNumber,
      batteryPercent,
      remainingShots,
      mediaRevision,
      storage,
      statusCode,
      errorCode,
    )
  }

  override fun equals(other: Any?): Boolean {
    // A null or a different runtime class returns false before the identity shortcut is tried.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformCameraSnapshot
    // The && chain stops at the first field that differs, in declaration order, so later fields
    // are not compared once one mismatch is found.
    return DeepEqualityUtils.deepEquals(connectionPhase, that.connectionPhase) &&
      DeepEqualityUtils.deepEquals(capabilities, that.capabilities) &&
      DeepEqualityUtils.deepEquals(controls, that.controls) &&
      DeepEqualityUtils.deepEquals(exposure, that.exposure) &&
      DeepEqualityUtils.deepEquals(liveView, that.liveView) &&
      DeepEqualityUtils.deepEquals(powerZoom, that.powerZoom) &&
      DeepEqualityUtils.deepEquals(supportedSpecialShootingModes, that.supportedSpecialShootingModes) &&
      DeepEqualityUtils.deepEquals(activeSpecialShootingMode, that.activeSpecialShootingMode) &&
      DeepEqualityUtils.deepEquals(isRecording, that.isRecording) &&
      DeepEqualityUtils.deepEquals(isBusy, that.isBusy) &&
      DeepEqualityUtils.deepEquals(appControlOverrideAvailable, that.appControlOverrideAvailable) &&
      DeepEqualityUtils.deepEquals(appControlOverrideEnabled, that.appControlOverrideEnabled) &&
      DeepEqualityUtils.deepEquals(cameraName, that.cameraName) &&
      DeepEqualityUtils.deepEquals(firmwareVersion, that.firmwareVersion) &&
      DeepEqualityUtils.deepEquals(serialNumber, that.serialNumber) &&
      DeepEqualityUtils.deepEquals(batteryPercent, that.batteryPercent) &&
      DeepEqualityUtils.deepEquals(remainingShots, that.remainingShots) &&
      DeepEqualityUtils.deepEquals(mediaRevision, that.mediaRevision) &&
      DeepEqualityUtils.deepEquals(storage, that.storage) &&
      DeepEqualityUtils.deepEquals(statusCode, that.statusCode) &&
      DeepEqualityUtils.deepEquals(errorCode, that.errorCode)
  }

  override fun hashCode(): Int {
    // Starts from the class's hash rather than zero. Each step multiplies the running total by 31
    // and adds one field's hash. With seed c and a first field hash h, result after the next line
    // is 31*c + h. Int overflow wraps silently, which is fine for hashing.
    var result = javaClass.hashCode()
    result = 31 * result + DeepEqualityUtils.deepHash(connectionPhase)
    result = 31 * result + DeepEqualityUtils.deepHash(capabilities)
    result = 31 * result + DeepEqualityUtils.deepHash(controls)
    result = 31 * result + DeepEqualityUtils.deepHash(exposure)
    result = 31 * result + DeepEqualityUtils.deepHash(liveView)
    result = 31 * result + DeepEqualityUtils.deepHash(powerZoom)
    result = 31 * result + DeepEqualityUtils.deepHash(supportedSpecialShootingModes)
    result = 31 * result + DeepEqualityUtils.deepHash(activeSpecialShootingMode)
    result = 31 * result + DeepEqualityUtils.deepHash(isRecording)
    result = 31 * result + DeepEqualityUtils.deepHash(isBusy)
    result = 31 * result + DeepEqualityUtils.deepHash(appControlOverrideAvailable)
    result = 31 * result + DeepEqualityUtils.deepHash(appControlOverrideEnabled)
    result = 31 * result + DeepEqualityUtils.deepHash(cameraName)
    result = 31 * result + DeepEqualityUtils.deepHash(firmwareVersion)
    result = 31 * result + DeepEqualityUtils.deepHash(serialNumber)
    result = 31 * result + DeepEqualityUtils.deepHash(batteryPercent)
    result = 31 * result + DeepEqualityUtils.deepHash(remainingShots)
    result = 31 * result + DeepEqualityUtils.deepHash(mediaRevision)
    result = 31 * result + DeepEqualityUtils.deepHash(storage)
    result = 31 * result + DeepEqualityUtils.deepHash(statusCode)
    result = 31 * result + DeepEqualityUtils.deepHash(errorCode)
    return result
  }

  companion object {
    fun fromList(list: List<Any?>): PlatformCameraSnapshot{
      // A list shorter than 21 entries throws IndexOutOfBoundsException, and extra entries past
      // index 20 are ignored. A wrongly typed entry throws ClassCastException.
      val connectionPhase = list[0] as DiscoveryState
      // Casts to List types are unchecked, so element types are not verified here and a wrong
      // element fails only when it is later used.
      val capabilities = list[1] as List<PlatformCapability?>
      val controls = list[2] as List<PlatformCameraControl?>
      val exposure = list[3] as PlatformExposureState
      val liveView = list[4] as PlatformLiveViewState
      // Casting to a nullable type lets a null entry through, matching the null default in the
      // constructor.
      val powerZoom = list[5] as PlatformPowerZoomState?
      val supportedSpecialShootingModes = list[6] as List<SpecialShootingMode?>
      val activeSpecialShootingMode = list[7] as SpecialShootingMode?
      val isRecording = list[8] as Boolean
      val isBusy = list[9] as Boolean
      val appControlOverrideAvailable = list[10] as Boolean
      val appControlOverrideEnabled = list[11] as Boolean
      val cameraName = list[12] as String?
      val firmwareVersion = list[13] as String?
      val serialNumber = list[14] as String?
      val batteryPercent = list[15] as Long?
      val remainingShots = list[16] as Long?
      val mediaRevision = list[17] as Long
      // Same unchecked list cast as the earlier list fields. The storage elements are typed only
      // when read.
      val storage = list[18] as List<PlatformStorageStatus?>
      val statusCode = list[19] as String?
      val errorCode = list[20] as String?
      return PlatformCameraSnapshot(connectionPhase, capabilities, controls, exposure, liveView, powerZoom, supportedSpecialShootingModes, activeSpecialShootingMode, isRecording, isBusy, appControlOverrideAvailable, appControlOverrideEnabled, cameraName, firmwareVersion, serialNumber, batteryPercent, remainingShots, mediaRevision, storage, statusCode, errorCode)
    }
  }
}
