/*
 * Carries optional live-view readings (orientation angles, audio levels, countdowns, recording
 * times, timecode and temperature status) and converts them to and from a positional list. toList
 * writes the seventeen fields in declaration order, and fromList reads them back by indices 0 to
 * 16. Both must change together whenever a field is added, removed or moved. equals and hashCode
 * walk the same fields through PigeonUtils helpers rather than using the data-class defaults.
 */
package unnamed

/**
 * Every field defaults to null, so a reading that is never set stays absent rather than becoming
 * zero.
 */
data class PlatformLiveViewMetadata (
  val rotation: Long? = null,
  val rollingDegrees: Double? = null,
  val pitchingDegrees: Double? = null,
  val yawingDegrees: Double? = null,
  val audioLeftCurrent: Long? = null,
  val audioRightCurrent: Long? = null,
  val audioLeftPeak: Long? = null,
  val audioRightPeak: Long? = null,
  val countdownTimeSeconds: Long? = null,
  val remainingVideoRecordingTimeMilliseconds: Long? = null,
  val elapsedVideoRecordingTimeMilliseconds: Long? = null,
  val videoRecordingInformation: Long? = null,
  val externalSyncRecordingState: Long? = null,
  val timeCodeStatus: Long? = null,
  val smpteTimecode: String? = null,
  val thermalCountdownSeconds: Long? = null,
  val temperatureStatus: Long? = null
) {
  /**
   * This order is the positional layout fromList expects. For example, smpteTimecode sits at index
   * 14 and is the only String entry.
   */
  fun toList(): List<Any?> {
    return listOf(
      rotation,
      rollingDegrees,
      pitchingDegrees,
      yawingDegrees,
      audioLeftCurrent,
      audioRightCurrent,
      audioLeftPeak,
      audioRightPeak,
      countdownTimeSeconds,
      remainingVideoRecordingTimeMilliseconds,
      elapsedVideoRecordingTimeMilliseconds,
      videoRecordingInformation,
      externalSyncRecordingState,
      timeCodeStatus,
      smpteTimecode,
      thermalCountdownSeconds,
      temperatureStatus,
    )
  }

  /**
   * Replaces the data-class equality so each field is compared through PigeonUtils.deepEquals
   * instead of plain ==.
   */
  override fun equals(other: Any?): Boolean {
    // Rejecting null and any other runtime class first means the cast below cannot throw.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    // The identity shortcut skips all seventeen field comparisons.
    if (this === other) {
      return true
    }
    val that = other as PlatformLiveViewMetadata
    // The && chain stops at the first field that differs.
    return PigeonUtils.deepEquals(this.rotation, that.rotation) &&
      PigeonUtils.deepEquals(this.rollingDegrees, that.rollingDegrees) &&
      PigeonUtils.deepEquals(this.pitchingDegrees, that.pitchingDegrees) &&
      PigeonUtils.deepEquals(this.yawingDegrees, that.yawingDegrees) &&
      PigeonUtils.deepEquals(this.audioLeftCurrent, that.audioLeftCurrent) &&
      PigeonUtils.deepEquals(this.audioRightCurrent, that.audioRightCurrent) &&
      PigeonUtils.deepEquals(this.audioLeftPeak, that.audioLeftPeak) &&
      PigeonUtils.deepEquals(this.audioRightPeak, that.audioRightPeak) &&
      PigeonUtils.deepEquals(this.countdownTimeSeconds, that.countdownTimeSeconds) &&
      PigeonUtils.deepEquals(this.remainingVideoRecordingTimeMilliseconds, that.remainingVideoRecordingTimeMilliseconds) &&
      PigeonUtils.deepEquals(this.elapsedVideoRecordingTimeMilliseconds, that.elapsedVideoRecordingTimeMilliseconds) &&
      PigeonUtils.deepEquals(this.videoRecordingInformation, that.videoRecordingInformation) &&
      PigeonUtils.deepEquals(this.externalSyncRecordingState, that.externalSyncRecordingState) &&
      PigeonUtils.deepEquals(this.timeCodeStatus, that.timeCodeStatus) &&
      PigeonUtils.deepEquals(this.smpteTimecode, that.smpteTimecode) &&
      PigeonUtils.deepEquals(this.thermalCountdownSeconds, that.thermalCountdownSeconds) &&
      PigeonUtils.deepEquals(this.temperatureStatus, that.temperatureStatus)
  }

  override fun hashCode(): Int {
    // Seeds the hash with the class hash, then applies result = 31 * result + h for each field in
    // declaration order. Int arithmetic wraps on overflow instead of failing. For example, a seed
    // of 7 and a first field hash of 2 give 31 * 7 + 2 = 219.
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.rotation)
    result = 31 * result + PigeonUtils.deepHash(this.rollingDegrees)
    result = 31 * result + PigeonUtils.deepHash(this.pitchingDegrees)
    result = 31 * result + PigeonUtils.deepHash(this.yawingDegrees)
    result = 31 * result + PigeonUtils.deepHash(this.audioLeftCurrent)
    result = 31 * result + PigeonUtils.deepHash(this.audioRightCurrent)
    result = 31 * result + PigeonUtils.deepHash(this.audioLeftPeak)
    result = 31 * result + PigeonUtils.deepHash(this.audioRightPeak)
    result = 31 * result + PigeonUtils.deepHash(this.countdownTimeSeconds)
    result = 31 * result + PigeonUtils.deepHash(this.remainingVideoRecordingTimeMilliseconds)
    result = 31 * result + PigeonUtils.deepHash(this.elapsedVideoRecordingTimeMilliseconds)
    result = 31 * result + PigeonUtils.deepHash(this.videoRecordingInformation)
    result = 31 * result + PigeonUtils.deepHash(this.externalSyncRecordingState)
    result = 31 * result + PigeonUtils.deepHash(this.timeCodeStatus)
    result = 31 * result + PigeonUtils.deepHash(this.smpteTimecode)
    result = 31 * result + PigeonUtils.deepHash(this.thermalCountdownSeconds)
    result = 31 * result + PigeonUtils.deepHash(this.temperatureStatus)
    return result
  }

  companion object {
    /**
     * Reads by fixed index, so a list with fewer than 17 entries throws IndexOutOfBoundsException.
     * A null entry passes its nullable cast. A value of the wrong boxed type fails with
     * ClassCastException; for example, an Int at index 0 fails the Long? cast, so numbers must
     * already arrive as Long or Double.
     */
    fun fromList(list: List<Any>): PlatformLiveViewMetadata {
      return PlatformLiveViewMetadata(
        rotation = list[0] as Long?,
        rollingDegrees = list[1] as Double?,
        pitchingDegrees = list[2] as Double?,
        yawingDegrees = list[3] as Double?,
        audioLeftCurrent = list[4] as Long?,
        audioRightCurrent = list[5] as Long?,
        audioLeftPeak = list[6] as Long?,
        audioRightPeak = list[7] as Long?,
        countdownTimeSeconds = list[8] as Long?,
        remainingVideoRecordingTimeMilliseconds = list[9] as Long?,
        elapsedVideoRecordingTimeMilliseconds = list[10] as Long?,
        videoRecordingInformation = list[11] as Long?,
        externalSyncRecordingState = list[12] as Long?,
        timeCodeStatus = list[13] as Long?,
        smpteTimecode = list[14] as String?,
        thermalCountdownSeconds = list[15] as Long?,
        temperatureStatus = list[16] as Long?
      )
    }
  }
}
