package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The channel a producer coroutine (HandlerJob) owns, its iterator, and combine over it. */
@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    // A Java suspend frame around the caller, as the decompiled callers of hasNext pass one.
    private class Frame(completion: Continuation<Any?>) : Continuation2(completion) {
        override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun ChannelIteratorImpl.awaitNext(): Boolean =
        suspendCoroutineUninterceptedOrReturn<Any?> { hasNext(Frame(it as Continuation<Any?>)) } as Boolean

    private suspend fun HandlerJob.send(value: Any?) {
        suspendCoroutineUninterceptedOrReturn<Any?> { deliver(it, value) }
    }

    @Test
    fun combineCallsTheCombinerWithTheLatestValueOfEverySource() = runBlocking {
        val seen = ArrayList<List<Any?>>()
        val combine = CombineCollector(arrayOf<Flow<Any?>>(flowOf(1, 2), flowOf("a")), { _, values -> seen.add(values.toList()) }, FlowCollector<Any?> {})
        coroutineScope { with(combine) { collect() } }
        assertTrue(seen.isNotEmpty() && seen.all { it.size == 2 && it[1] == "a" })
        assertEquals(listOf(2, "a"), seen.last())
    }

    @Test
    fun producersAndIteratorsHandOverEveryElementOnceAndInOrder() = runBlocking {
        for (capacity in listOf(0, 1, 4, Int.MAX_VALUE)) {
            val job = HandlerJob(Dispatchers.Default, ChannelBuffer(capacity))
            val received = List(3) { async(Dispatchers.Default) {
                val it = job.iterator()
                val got = ArrayList<Int>()
                while (it.awaitNext()) got.add(it.next() as Int)
                got
            } }
            List(2) { p -> launch(Dispatchers.Default) { for (i in 0 until 5000) job.send(p * 5000 + i) } }.forEach { it.join() }
            job.close(null)
            val all = withTimeout(20000) { received.map { it.await() } }
            assertEquals((0 until 10000).toList(), all.flatten().sorted())
            // Elements of one producer reach each receiver in the order they were sent.
            all.forEach { got -> assertEquals(got.filter { it < 5000 }, got.filter { it < 5000 }.sorted()) }
        }
    }

    @Test
    fun aCancelledReceiverIsSkippedAndAFreedSlotLetsAWaitingSendIn() = runBlocking {
        val job = HandlerJob(Dispatchers.Default, ChannelBuffer(0))
        val first = launch(Dispatchers.Default) { job.iterator().awaitNext() }
        delay(100)
        first.cancelAndJoin()
        val second = async(Dispatchers.Default) { job.iterator().let { it.awaitNext(); it.next() } }
        delay(100)
        job.send(42)
        assertEquals(42, withTimeout(5000) { second.await() })
        // Taking an element from a full buffer lets the next waiting send into it.
        val buffered = HandlerJob(Dispatchers.Default, ChannelBuffer(1))
        buffered.send(1)
        val waiting = launch(Dispatchers.Default) { buffered.send(2) }
        delay(100)
        assertFalse(waiting.isCompleted)
        assertEquals(1, buffered.tryReceive())
        withTimeout(5000) { waiting.join() }
        // A rendezvous without a receiver takes nothing; a full buffer answers the same.
        assertTrue(job.trySend(1) is FailedState)
        val conflated = MiscUtils.createChannel(-1)!!
        conflated.trySend(1); conflated.trySend(2)
        assertEquals(2, conflated.tryReceive())
    }

    @Test
    fun closeEndsIterationAfterTheBufferAndCancelDropsIt() = runBlocking {
        val closed = ChannelBuffer(2)
        val job = HandlerJob(Dispatchers.Default, closed)
        val handler = async(Dispatchers.Default) { suspendCancellableCoroutine<Unit> { job.invokeOnClose(CloseHandler(it)) }; true }
        job.trySend(1); job.trySend(2)
        job.close(IllegalStateException("done"))
        assertTrue(handler.await())
        val it = job.iterator()
        assertTrue(it.awaitNext() && it.next() == 1 && it.awaitNext() && it.next() == 2)
        assertEquals("done", runCatching { it.awaitNext() }.exceptionOrNull()?.message)
        val cancelled = HandlerJob(Dispatchers.Default, ChannelBuffer(2))
        cancelled.trySend(1)
        cancelled.cancel(null)
        assertTrue(cancelled.isCancelled && cancelled.tryReceive() is ChannelClosed)
        assertFalse(cancelled.close(null))
    }
}
