package unnamed

/** The capture-automation host calls: picking an exposure guide CSV and keeping the screen on. */
interface GuideHostApi {
    fun selectExposureGuideCsv(callback: (Result<GuideFileData?>) -> Unit)
    fun setCaptureScheduleAwake(enabled: Boolean, callback: (Result<Unit>) -> Unit)
}
