package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/** The capture-automation calls of the Dart side; CaptureAutomationChannels registers them. */
interface CaptureAutomationHostApi {
    fun selectExposureGuideCsv(callback: (Result<ExposureGuideResult?>) -> Unit)

    fun setCaptureScheduleAwake(enabled: Boolean, callback: (Result<Unit>) -> Unit)
}

typealias ExposureGuideResult = PlatformExposureGuideDocument

typealias PigeonResultReply = BasicMessageChannel.Reply<Any?>
