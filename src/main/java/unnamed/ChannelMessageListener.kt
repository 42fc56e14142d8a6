package unnamed

/** Handles the messages that arrive on a basic message channel; answers each through reply. */
interface ChannelMessageListener {
    fun onMessage(message: Any?, reply: MessageBridge)
}
