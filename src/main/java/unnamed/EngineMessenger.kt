package unnamed

/** The engine's messenger as the wrappers that forward to it take it. */
typealias EngineMessenger = ChannelMessenger

typealias IncomingHandler = BinaryMessageHandler

typealias ReplyCallback = BinaryReplyHandler

/** The queue a channel's handler runs on; null is the platform thread. */
typealias HandleToken = Any

/** A task-queue token of the given kind. */
fun HandleToken(kind: Int): HandleToken = OptionSet(kind)
