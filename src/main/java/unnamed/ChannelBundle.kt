package unnamed

import android.content.Context

/**
 * One name, several roles. A system method channel on a messenger (name, codec); a basic message
 * channel whose messages go to handler; or, kind 7, a context with its task queue and options.
 */
class ChannelBundle private constructor(@JvmField val kind: Int) {
    @JvmField
    var channel: Cache? = null

    @JvmField
    var handler: Any? = null

    @JvmField
    var context: Context? = null

    @JvmField
    var queue: HandleToken? = null

    @JvmField
    var options: OptionSet? = null

    constructor(messenger: BinaryMessenger2, name: String, codec: CodecProvider, kind: Int, unused: Boolean) : this(kind) {
        channel = Cache(messenger, name, codec, kind, unused)
    }

    constructor(context: Context, queue: HandleToken, options: OptionSet, kind: Int) : this(kind) {
        this.context = context
        this.queue = queue
        this.options = options
    }

    /** A null listener unregisters the channel. */
    fun setMethodCallHandler(listener: MethodCallListener?) {
        channel!!.setHandler(
            if (listener == null) null
            else Cache.Handler { method, arguments, result -> listener.onMethodCall(MessageBridge(method, arguments), result) }
        )
    }
}
