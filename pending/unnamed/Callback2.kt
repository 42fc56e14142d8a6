package unnamed

import java.nio.ByteBuffer

/** Kind 0: decodes the reply to a message sent on channel with its codec and hands it to callback. */
class Callback2(@JvmField val channel: PrefStore, @JvmField val kind: Int, @JvmField val callback: Callback3) : BinaryReplyHandler {
    override fun reply(reply: ByteBuffer?) {
        callback.reply((channel.editor as ChannelCodec).decodeMessage(reply))
    }
}
