package unnamed

/** Handles the method calls that arrive on a system channel (a ChannelBundle). */
interface MethodCallListener {
    fun onMethodCall(call: MessageBridge, result: CallResult)
}
