/*
 * Connects an implementation of the LUT host interface to Flutter message channels, so calls from
 * Dart reach native code and the answers go back. setUp registers one BasicMessageChannel per
 * interface method. Each channel is named by a fixed prefix, the method name and an optional
 * suffix, and all of them share the lazily created codec. Each handler unpacks positional
 * arguments from the incoming list, calls the matching method, and replies once the callback runs,
 * turning success or failure into a list through DeepEquality. Passing a null api clears the
 * handler on each of the same channel names.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import unnamed.MessageCodec

@Suppress("UNCHECKED_CAST")
interface LutHostApi {
    /**
     * Each method reports through a callback rather than a return value, so the reply to Dart is
     * sent only when the implementation invokes it, which may be later.
     */
    fun listImportedLuts(callback: (Result<List<PlatformImportedLut?>>) -> Unit)
    fun importLut(callback: (Result<PlatformImportedLut?>) -> Unit)
    fun lutInfo(id: String, callback: (Result<PlatformLutInfo?>) -> Unit)
    fun deleteImportedLut(id: String, callback: (Result<Unit>) -> Unit)
    fun setDisabledLutIds(ids: List<String>, callback: (Result<Unit>) -> Unit)

    companion object {
        /** The codec used by LutHostApi. */
        val codec: MessageCodec<Any> by lazy {
            LutHostApiCodec()
        }

        /** Sets up an instance of `LutHostApi` to handle messages through the `binaryMessenger`. */
        @JvmOverloads
        fun setUp(binaryMessenger: BinaryMessenger, api: LutHostApi?, messageChannelSuffix: String = "") {
            // Example: the suffix "cam2" gives channel names ending in ".lutInfo.cam2", while an
            // empty suffix leaves the names with no trailing dot.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.ColorResourceHostApi.listImportedLuts" + separatedMessageChannelSuffix, codec).let { channel ->
                if (api != null) {
                    // The incoming message is not read here because listImportedLuts takes no
                    // arguments.
                    channel.setMessageHandler { message, reply ->
                        api.listImportedLuts() { result: Result<List<PlatformImportedLut?>> ->
                            val wrapped: List<Any?> = result.fold({ DeepEquality.wrapResult(it) }, { DeepEquality.wrapError(it) })
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    // Clearing the handler means a later setUp call with a null api detaches an
                    // api registered earlier on the same names and suffix.
                    channel.setMessageHandler(null)
                }
            }
            BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.ColorResourceHostApi.importLut" + separatedMessageChannelSuffix, codec).let { channel ->
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        api.importLut() { result: Result<PlatformImportedLut?> ->
                            val wrapped: List<Any?> = result.fold({ DeepEquality.wrapResult(it) }, { DeepEquality.wrapError(it) })
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.ColorResourceHostApi.lutInfo" + separatedMessageChannelSuffix, codec).let { channel ->
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val message = message as List<Any?>
                        val idArg = message[0] as String
                        api.lutInfo(idArg) { result: Result<PlatformLutInfo?> ->
                            val wrapped: List<Any?> = result.fold({ DeepEquality.wrapResult(it) }, { DeepEquality.wrapError(it) })
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.ColorResourceHostApi.deleteImportedLut" + separatedMessageChannelSuffix, codec).let { channel ->
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val message = message as List<Any?>
                        val idArg = message[0] as String
                        api.deleteImportedLut(idArg) { result: Result<Unit> ->
                            val wrapped: List<Any?> = result.fold({ DeepEquality.wrapResult(null) }, { DeepEquality.wrapError(it) })
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.ColorResourceHostApi.setDisabledLutIds" + separatedMessageChannelSuffix, codec).let { channel ->
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val message = message as List<Any?>
                        // The List<String> cast is unchecked, which the @Suppress annotation on
                        // the interface permits, so a wrong element type surfaces only when an
                        // element is used as a String.
                        val disabledArg = message[0] as List<String>
                        api.setDisabledLutIds(disabledArg) { result: Result<Unit> ->
                            val wrapped: List<Any?> = result.fold({ DeepEquality.wrapResult(null) }, { DeepEquality.wrapError(it) })
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
