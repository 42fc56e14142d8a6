package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

/**
 * A message consumer: messages wait in [channel], and one coroutine in [scope] hands each to
 * [block]; [counter] holds the AtomicInteger of the messages still to consume.
 */
class ChannelConsumer(
    @JvmField val scope: CoroutineScope,
    @JvmField val block: SuspendLambdaDispatcher,
    @JvmField val channel: ChannelBuffer,
) {
    @JvmField
    val counter = ObjectHolder().apply { element = AtomicInteger(0) }
}
