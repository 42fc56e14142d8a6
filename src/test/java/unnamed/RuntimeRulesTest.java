package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Test;

public class RuntimeRulesTest {
    @Test
    public void contextPlusReplacesByKeyKeepsInterceptorOutermostAndComparesAsASet() throws Exception {
        Job job = JobKt.Job(null);
        CoroutineDispatcher dispatcher = Dispatchers.getUnconfined();
        CoroutineContext context = new CombinedContext(new CoroutineName("a"), job)
                .plus(dispatcher)
                .plus(new CoroutineName("b"));

        assertEquals("b", ((CoroutineName) context.get(CoroutineName.Key)).getName());
        assertSame(dispatcher, ((CombinedContext) context).element);
        assertSame(job, context.get(ArrayParser.jobKey));
        assertEquals(new CombinedContext(dispatcher, job), context.minusKey(CoroutineName.Key));
        assertNotEquals(new CombinedContext(dispatcher, JobKt.Job(null)), context.minusKey(CoroutineName.Key));
        assertSame(EmptyCoroutineContext.INSTANCE,
                context.minusKey(CoroutineName.Key).minusKey(Job.Key).minusKey(dispatcher.getKey()));
    }

    @Test
    public void distinctFlowDropsOnlyConsecutiveRepeatsAndPassesAFirstNull() throws Exception {
        DistinctFlow flow = new DistinctFlow(FlowKt.flowOf(new Object[]{null, null, 1, 1, 2, 1, 1}));
        Object values = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.toList(flow, new ArrayList<>(), continuation));
        assertEquals(Arrays.asList(null, 1, 2, 1), values);
    }

    @Test
    public void pairsAndPigeonOptionsCompareByContent() {
        Map<IndexPair<Integer, String>, String> byKey = new HashMap<>();
        byKey.put(new IndexPair<>(1, "jpeg"), "first");
        assertEquals("first", byKey.get(new IndexPair<>(1, "jpeg")));
        assertFalse(byKey.containsKey(new IndexPair<>(2, "jpeg")));

        List<Object> withArray = Arrays.asList("a", new byte[]{1, 2});
        assertTrue(CommandFormatter.deepEquals(withArray, Arrays.asList("a", new byte[]{1, 2})));
        assertFalse(CommandFormatter.deepEquals(withArray, Arrays.asList("a", new byte[]{1, 3})));
        assertEquals(CommandFormatter.deepHashCode(withArray), CommandFormatter.deepHashCode(Arrays.asList("a", new byte[]{1, 2})));

        assertEquals(new SharedPreferencesPigeonOptions("prefs", true), new SharedPreferencesPigeonOptions("prefs", true));
        assertNotEquals(new SharedPreferencesPigeonOptions("prefs", true), new SharedPreferencesPigeonOptions("prefs", false));
    }

    @Test
    public void arrayListsShiftOnInsertAndRemoveAndRefuseChangesWhenFrozen() {
        ObjectArrayList list = (ObjectArrayList) ObjectArrayList.EMPTY_LIST.mutableCopyWithCapacity(0);
        for (int i = 0; i < 12; i++) {
            list.add(i);
        }
        list.add(1, "x");
        assertEquals(Arrays.asList(0, "x", 1, 2), list.subList(0, 4));
        assertEquals("x", list.remove(1));
        assertEquals(11, list.remove(11));
        assertEquals(11, list.size());
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(11));
        assertThrows(UnsupportedOperationException.class, () -> ObjectArrayList.EMPTY_LIST.add("y"));

        ArrayBackedList<Object> backed = ArrayBackedList.EMPTY.mutableCopyWithCapacity(0);
        backed.add("b");
        backed.add(0, "a");
        backed.add(2, "c");
        assertEquals(Arrays.asList("a", "b", "c"), backed);
        assertThrows(UnsupportedOperationException.class, () -> ArrayBackedList.EMPTY.add("d"));
    }

    @Test
    public void queuedExecutorRunsEveryRequestOnceInOrderAndNeverTwoAtATime() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        QueuedExecutor queue = new QueuedExecutor(pool);
        List<Integer> order = java.util.Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        AtomicInteger overlaps = new AtomicInteger();
        for (int i = 0; i < 50; i++) {
            int n = i;
            queue.enqueue(() -> {
                if (running.incrementAndGet() > 1) {
                    overlaps.incrementAndGet();
                }
                order.add(n);
                running.decrementAndGet();
            });
        }
        long deadline = System.currentTimeMillis() + 10000;
        while (order.size() < 50 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(0, overlaps.get());
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
    }

    @Test
    public void eventPacketReadsEachEventsOwnParameterCountAndUnsignedParameters() {
        // Two events: 0xC101 with two parameters (the second 0xFFFFFFFF), then 0x4006 with none.
        byte[] data = {2, 0, 0x01, (byte) 0xC1, 2, 0, 7, 0, 0, 0, -1, -1, -1, -1, 0x06, 0x40, 0, 0};
        NikonEventPacket packet = CommandCodec.parseEventPacket(data);

        assertEquals(2, packet.events.size());
        assertEquals((short) 0xC101, ((NikonEventRecord) packet.events.get(0)).code);
        assertEquals(Arrays.asList(7L, 0xFFFFFFFFL), ((NikonEventRecord) packet.events.get(0)).parameters);
        assertEquals((short) 0x4006, ((NikonEventRecord) packet.events.get(1)).code);
        assertTrue(((NikonEventRecord) packet.events.get(1)).parameters.isEmpty());
        assertThrows(java.nio.BufferUnderflowException.class,
                () -> CommandCodec.parseEventPacket(Arrays.copyOf(data, 12)));
    }
}
