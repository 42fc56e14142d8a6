/*
 * Connects eight named Flutter message channels to a CameraGroupService implementation, one
 * channel per service operation. setUp builds each channel name from a fixed prefix, the operation
 * name and an optional suffix. It then either installs a handler or, when no service is given,
 * clears the existing one. Each handler unpacks the incoming message as a positional argument
 * list, calls the matching service method, and answers through the reply once the service invokes
 * its callback. All channels share the lazily created codec, so both sides must agree on it and on
 * argument order.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Needed because the handlers cast decoded messages to generic types such as List<Any?>, which the
 * JVM cannot check at run time.
 */
@Suppress("UNCHECKED_CAST")
object CameraGroupHostApi {
  /**
   * The codec used by CameraGroupHostApi.
   */
  val codec: MessageCodec<Any?> by lazy {
    // Created on first access and then reused by every channel that setUp opens.
    PigeonCodec()
  }
  /**
   * Sets up an instance of `CameraGroupService` to handle messages through the `binaryMessenger`.
   */
  @JvmOverloads
  fun setUp(binaryMessenger: BinaryMessenger, api: CameraGroupService?, messageChannelSuffix: String = "") {
    // An empty suffix leaves channel names unchanged, while a suffix such as cam1 becomes .cam1.
    // The first channel is then named ...configureCameraGroup.cam1, so several service instances
    // can sit on one messenger under different suffixes.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    // Each run block scopes one channel so the same local name can be reused; the eight blocks
    // differ mainly in operation name, argument count and the service call made.
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.configureCameraGroup$separatedMessageChannelSuffix", codec)
      if (api != null) {
        // Positions 0 to 3 are cast in order to three strings and a member list; the list cast
        // checks only that the value is a List, not the type of its elements.
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.configureCameraGroup(args[0] as String, args[1] as String, args[2] as String, args[3] as List<PlatformCameraGroupMember>) { result ->
            val error = result.exceptionOrNull()
            // The callback receives a Kotlin Result: a failure is sent back through wrapError, a
            // success through wrapResult with its value, which may be null.
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(PigeonUtils.wrapResult(data))
            }
          }
        }
      } else {
        // Passing null removes any handler registered under this channel name, so calling setUp
        // with a null service unregisters every operation.
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.getCameraGroupSnapshot$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.getCameraGroupSnapshot(args[0] as String) { result ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(PigeonUtils.wrapResult(data))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.connectCameraGroup$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.connectCameraGroup(args[0] as String) { result ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(PigeonUtils.wrapResult(data))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.connectCameraGroupMember$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.connectCameraGroupMember(args[0] as String, args[1] as String) { result ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(PigeonUtils.wrapResult(data))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.disconnectCameraGroup$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.disconnectCameraGroup(args[0] as String) { result ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(PigeonUtils.wrapResult(data))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.disconnectCameraGroupMember$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.disconnectCameraGroupMember(args[0] as String, args[1] as String) { result ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(PigeonUtils.wrapResult(data))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      // Like the other single-argument operations, only position 0 of the message list is read;
      // extra entries are ignored.
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.synchronizedCameraGroupCapture$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.synchronizedCameraGroupCapture(args[0] as String) { result ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              val data = result.getOrNull()
              reply.reply(PigeonUtils.wrapResult(data))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
    run {
      val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.removeCameraGroup$separatedMessageChannelSuffix", codec)
      if (api != null) {
        channel.setMessageHandler { message, reply ->
          val args = message as List<Any?>
          api.removeCameraGroup(args[0] as String) { result ->
            val error = result.exceptionOrNull()
            if (error != null) {
              reply.reply(PigeonUtils.wrapError(error))
            } else {
              // The success value is not read here and null is always sent as the result, unlike
              // the other operations, which forward their data.
              reply.reply(PigeonUtils.wrapResult(null))
            }
          }
        }
      } else {
        channel.setMessageHandler(null)
      }
    }
  }
}
