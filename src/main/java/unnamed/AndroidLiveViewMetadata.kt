/*
 * Groups optional live-view readings (orientation, audio levels, recording times, status codes)
 * into one read-only value; every field defaults to null, so callers set only what they have.
 */
package unnamed

/**
 * As a data class it compares by value, and copy changes single fields while keeping the rest.
 */
data class AndroidLiveViewMetadata(

    val rotation: Int? = null,
    val rollingDegrees: Double? = null,
    val pitchingDegrees: Double? = null,
    val yawingDegrees: Double? = null,

    val audioLeftCurrent: Int? = null,
    val audioRightCurrent: Int? = null,
    val audioLeftPeak: Int? = null,
    val audioRightPeak: Int? = null,

    val countdownTimeSeconds: Int? = null,
    val remainingVideoRecordingTimeMilliseconds: Long? = null,
    val elapsedVideoRecordingTimeMilliseconds: Long? = null,

    val videoRecordingInformation: Int? = null,
    val externalSyncRecordingState: Int? = null,
    val timeCodeStatus: Int? = null,
    val smpteTimecode: String? = null,
    val thermalCountdownSeconds: Int? = null,
    val temperatureStatus: Int? = null,
)
