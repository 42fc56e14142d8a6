package unnamed

import java.util.function.Consumer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * One name, several roles. A pair (first, second): a method call (method name, arguments), or a
 * view with its localization target. A reply: first takes the answer. A flow: first is the flow
 * collected. Built around a keyboard channel handler, the handler of its method calls.
 */
open class MessageBridge(@JvmField var first: Any?, @JvmField var second: Any?) : MethodCallListener {

    companion object {
        /** Cursor names to pointer icon types, built on the first cursor call. */
        @JvmStatic
        var cursorTypes: IndexedMap? = null
    }

    /** The keyboard channel's handler: first is the channel, whose delegate holds the pressed keys. */
    constructor(keyboard: PlatformChannelHandler) : this(keyboard, null)

    /** Answers a basic message with value. */
    @Suppress("UNCHECKED_CAST")
    fun reply(value: Any?) {
        (first as Consumer<Any?>).accept(value)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun collect(collector: FlowCollector<Any?>) {
        (first as Flow<Any?>).collect(collector)
    }

    override fun onMethodCall(call: MessageBridge, result: CallResult) {
        if (call.first != "getKeyboardState") {
            result.notImplemented()
            return
        }
        // The pressed keys (physical to logical key), none while no key handler is attached.
        val pressed = (first as PlatformChannelHandler).delegate as Map<*, *>?
        result.success(if (pressed != null) HashMap(pressed) else HashMap<Any?, Any?>())
    }
}
