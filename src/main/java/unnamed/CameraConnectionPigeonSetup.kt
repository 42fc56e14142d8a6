/*
 * Registers or removes the native handlers for eleven Flutter BasicMessageChannel endpoints of
 * CameraConnectionHostApi, and all of them share one lazily built codec. setUp builds each channel
 * name from a fixed prefix, the method name and an optional suffix. When api is non-null it
 * attaches a handler that passes the incoming message and the reply callback to a FieldWriter
 * built with the api and that channel's index; when api is null it clears the handler. The static
 * entry points unpack the decoded argument list and call the matching api method with a completion
 * lambda. That lambda routes the Result through replyUnit or replySnapshot, which send either a
 * wrapped error or a wrapped value back to Dart.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import unnamed.MessageCodec

/** Installs and clears CameraConnectionHostApi Pigeon handlers. */
object CameraConnectionPigeonSetup {
    /**
     * Built on first access and then reused by every channel, so all eleven channels encode and
     * decode with the same CameraConnectionPigeonCodec instance.
     */
    val codec: MessageCodec<Any?> by lazy {
        CameraConnectionPigeonCodec()
    }

    /**
     * Gives Java callers a two-argument overload that uses an empty suffix. Handlers are held per
     * full channel name, so calling setUp again with a null api and the same suffix detaches
     * exactly the handlers an earlier call attached.
     */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: CameraConnectionHostApi?, messageChannelSuffix: String = "") {
        // An empty suffix leaves names unchanged. A suffix such as front becomes .front, so the
        // first channel is named ...CameraConnectionHostApi.getConnectionSnapshot.front and stays
        // separate from handlers registered without a suffix.
        val separatedMessageChannelSuffix = if (messageChannelSuffix.length > 0) ".$messageChannelSuffix" else ""
        // Each run block scopes its own channel val; all eleven blocks follow the same pattern and
        // differ only in the method name and the FieldWriter index.
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.getConnectionSnapshot$separatedMessageChannelSuffix", codec)
            if (api != null) {
                // Index 0 goes with getConnectionSnapshot and each later block passes the next
                // integer, ending with 10 for forgetSavedConnection; reply::reply hands
                // FieldWriter this channel's reply function.
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 0).onMessage(message, reply::reply)
                }
            } else {
                // Passing null removes any handler previously set on this channel name.
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.setPreferredConnectionMethod$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 1).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.setPreferredConnectionChannel$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 2).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.setAutomaticPairingEnabled$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 3).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.startConnectionDiscovery$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 4).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.stopConnectionDiscovery$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 5).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.connectConnectionEndpoint$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 6).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.connectManualConnection$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 7).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.submitConnectionPairingCode$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 8).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.quickConnect$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 9).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel =
                BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.forgetSavedConnection$separatedMessageChannelSuffix", codec)
            if (api != null) {
                channel.setMessageHandler { message, reply ->
                    FieldWriter(api, 10).onMessage(message, reply::reply)
                }
            } else {
                channel.setMessageHandler(null)
            }
        }
    }

    /**
     * Completes a call whose success carries no data: a failure is sent as
     * DeepEquality.wrapError(error), and otherwise wrapResult(null) is sent.
     */
    private fun replyUnit(
        reply: Callback3,
        result: Result<Unit>,
    ) {
        // The error check comes first and returns early, so each Result produces exactly one
        // reply.
        result.exceptionOrNull()?.let { error ->
            reply.reply(DeepEquality.wrapError(error))
            return
        }
        // Unit has no value to return, so null is wrapped as the success payload.
        reply.reply(DeepEquality.wrapResult(null))
    }

    /**
     * Same two-way reply as replyUnit, except that a success sends the PlatformConnectionSnapshot
     * itself through wrapResult.
     */
    private fun replySnapshot(
        reply: Callback3,
        result: Result<PlatformConnectionSnapshot>,
    ) {
        result.exceptionOrNull()?.let { error ->
            reply.reply(DeepEquality.wrapError(error))
            return
        }
        // Reached only on success, where getOrNull returns the snapshot; plain let on the nullable
        // value passes it to wrapResult as is.
        result.getOrNull().let { value ->
            reply.reply(DeepEquality.wrapResult(value))
        }
    }

    /**
     * Takes no arguments, so message is ignored; the reply is sent whenever the api invokes the
     * callback, which may happen after this method returns.
     */
    @JvmStatic
    fun getConnectionSnapshot(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        api.getConnectionSnapshot({ result: Result<PlatformConnectionSnapshot> ->
            replySnapshot(reply, result)
        })
    }

    @JvmStatic
    fun setPreferredConnectionMethod(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        // The message must be a List. Element 0 is cast to ConnectionMethod, and a missing element
        // or a wrong type throws before the api is called, so replyUnit is never reached.
        val args = message as List<Any?>
        api.setPreferredConnectionMethod(args[0] as ConnectionMethod, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun setPreferredConnectionChannel(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        val args = message as List<Any?>
        api.setPreferredConnectionChannel(args[0] as ConnectionChannel, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun setAutomaticPairingEnabled(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        val args = message as List<Any?>
        // Element 0 must arrive as a Boolean; a null or any other type fails the cast.
        api.setAutomaticPairingEnabled(args[0] as Boolean, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    /**
     * Like stopConnectionDiscovery below, this ignores message and only relays the api's
     * Result<Unit>.
     */
    @JvmStatic
    fun startConnectionDiscovery(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        api.startConnectionDiscovery({ result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun stopConnectionDiscovery(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        api.stopConnectionDiscovery({ result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun connectConnectionEndpoint(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        val args = message as List<Any?>
        api.connectConnectionEndpoint(args[0] as String, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun connectManualConnection(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        val args = message as List<Any?>
        // Arguments are positional: element 0 is the ConnectionMethod, 1 a String and 2 a Long. A
        // list like [m, "x", 5L] maps to those parameters in that order, while an Int at position
        // 2 would fail the Long cast.
        api.connectManualConnection(args[0] as ConnectionMethod, args[1] as String, args[2] as Long, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun submitConnectionPairingCode(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        val args = message as List<Any?>
        api.submitConnectionPairingCode(args[0] as String, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun quickConnect(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        // Takes a single String at index 0, the same pattern as connectConnectionEndpoint and
        // submitConnectionPairingCode.
        val args = message as List<Any?>
        api.quickConnect(args[0] as String, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }

    @JvmStatic
    fun forgetSavedConnection(api: CameraConnectionHostApi, message: Any?, reply: Callback3) {
        // Last handler; like the other String methods it expects a non-null String at index 0 of
        // the list.
        val args = message as List<Any?>
        api.forgetSavedConnection(args[0] as String, { result: Result<Unit> ->
            replyUnit(reply, result)
        })
    }
}
