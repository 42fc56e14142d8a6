package unnamed

/** The codec a basic message channel encodes its messages with. */
typealias ChannelCodec = MessageCodec<Any?>
