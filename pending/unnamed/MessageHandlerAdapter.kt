package unnamed

import android.util.Log
import java.nio.ByteBuffer

/**
 * Kind 5: hands each message that arrives on channel to handler, decoded with the channel's
 * codec, and sends the handler's answer back encoded with it. A handler that throws is logged and
 * answered with nothing.
 */
class MessageHandlerAdapter(@JvmField val channel: PrefStore, @JvmField val kind: Int, @JvmField val handler: Listener) : BinaryMessageHandler {
    override fun onMessage(message: ByteBuffer?, reply: BinaryReplyHandler) {
        val codec = channel.editor as ChannelCodec
        try {
            handler.onMessage(codec.decodeMessage(message)) { answer -> reply.reply(codec.encodeMessage(answer)) }
        } catch (e: RuntimeException) {
            Log.e("MessageHandlerAdapter", "Failed to handle message on ${channel.name}", e)
            reply.reply(null)
        }
    }
}
