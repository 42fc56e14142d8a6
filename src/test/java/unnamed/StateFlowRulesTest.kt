package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

class StateFlowRulesTest {
    @Test
    fun collectorsGetTheCurrentValueThenEachChangeButNoEqualRepeats() = runBlocking {
        val state = StateFlowImpl(1)
        val first = async(start = CoroutineStart.UNDISPATCHED) { state.take(3).toList() }
        val second = async(start = CoroutineStart.UNDISPATCHED) { state.take(2).toList() }
        state.value = 1
        yield()
        state.value = 2
        yield()
        state.value = null
        assertEquals(listOf(1, 2, null), first.await())
        assertEquals(listOf(1, 2), second.await())
        assertEquals(null, state.value)
    }
}
