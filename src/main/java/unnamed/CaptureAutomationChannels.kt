/*
 * Registers handlers on two Flutter basic message channels that pass incoming calls to a
 * CaptureAutomationHostApi and send its results back. setUp builds each channel name from a fixed
 * prefix, the method name and an optional suffix. Each handler calls the api asynchronously, and
 * its callback hands the Result to a private helper that wraps either the error or the value. A
 * null api removes both handlers instead. Both channels use the one lazily created codec.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

object CaptureAutomationChannels {
  val codec: MessageCodec<Any?> by lazy {
    MessageCodec3()
  }
  /** Sets up an instance of `CaptureAutomationHostApi` to handle messages through the `binaryMessenger`. */
  @JvmOverloads
  fun setUp(binaryMessenger: BinaryMessenger, api: CaptureAutomationHostApi?, messageChannelSuffix: String = "") {
    // An empty suffix adds nothing, while "abc" becomes ".abc", so that channel name ends in
    // "selectExposureGuideCsv.abc".
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CaptureAutomationHostApi.selectExposureGuideCsv$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { _, reply ->
          api.selectExposureGuideCsv{ result ->
            handleExposureGuideResult(reply, result)
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CaptureAutomationHostApi.setCaptureScheduleAwake$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          val enabledArg = args[0] as Boolean
          api.setCaptureScheduleAwake(enabledArg) { result ->
            replyWithVoid(reply, result)
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
  }

  private fun  handleExposureGuideResult(reply: PigeonResultReply, result: kotlin.Result<Any?>)
  {
    val error = result.exceptionOrNull()
    if (error != null)
    {
      reply.reply(PigeonUtils.wrapError(error))
    }
    else
    {
      // A successful value is cast to a nullable ExposureGuideResult, so null passes through as an
      // empty result.
      val data = result.getOrNull() as ExposureGuideResult?
      reply.reply(PigeonUtils.wrapResult(data))
    }
  }

  private fun  replyWithVoid(reply: PigeonResultReply, result: kotlin.Result<Any?>)
  {
    val error = result.exceptionOrNull()
    if (error != null)
    {
      reply.reply(PigeonUtils.wrapError(error))
    }
    else
    {
      // A void call still sends a reply on success, carrying a wrapped null.
      reply.reply(PigeonUtils.wrapResult(null))
    }
  }
}
