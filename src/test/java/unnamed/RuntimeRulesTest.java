/*
 * Checks two rules without Robolectric. IndexPair keys, and lists holding byte arrays, must
 * compare by content. CommandCodec.parseEventPacket must read a count-prefixed list of events,
 * each with its own parameter count and unsigned 32-bit parameters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class RuntimeRulesTest {
    @Test
    public void pairsAndDeepListsCompareByContent() {
        Map<IndexPair<Integer, String>, String> byKey = new HashMap<>();
        byKey.put(new IndexPair<>(1, "jpeg"), "first");
        assertEquals("first", byKey.get(new IndexPair<>(1, "jpeg")));
        assertFalse(byKey.containsKey(new IndexPair<>(2, "jpeg")));

        List<Object> withArray = Arrays.asList("a", new byte[]{1, 2});
        // The byte arrays inside the lists are compared by their contents, which List.equals does
        // not do for arrays.
        assertTrue(CommandFormatter.deepEquals(withArray, Arrays.asList("a", new byte[]{1, 2})));
        assertFalse(CommandFormatter.deepEquals(withArray, Arrays.asList("a", new byte[]{1, 3})));
        // Hashes must agree too, so such lists can serve as map keys.
        assertEquals(CommandFormatter.deepHashCode(withArray), CommandFormatter.deepHashCode(Arrays.asList("a", new byte[]{1, 2})));
    }

    @Test
    public void eventPacketReadsEachEventsOwnParameterCountAndUnsignedParameters() {
        // Two events: 0xC101 with two parameters (the second 0xFFFFFFFF), then 0x4006 with none.
        byte[] data = {2, 0, 0x01, (byte) 0xC1, 2, 0, 7, 0, 0, 0, -1, -1, -1, -1, 0x06, 0x40, 0, 0};
        NikonEventPacket packet = CommandCodec.parseEventPacket(data);

        assertEquals(2, packet.events.size());
        assertEquals((short) 0xC101, ((NikonEventRecord) packet.events.get(0)).code);
        // 0xFFFFFFFF comes back as a positive long, not as -1.
        assertEquals(Arrays.asList(7L, 0xFFFFFFFFL), ((NikonEventRecord) packet.events.get(0)).parameters);
        assertEquals((short) 0x4006, ((NikonEventRecord) packet.events.get(1)).code);
        assertTrue(((NikonEventRecord) packet.events.get(1)).parameters.isEmpty());
        // Twelve bytes end inside the first event's second parameter, so reading fails with an
        // underflow instead of yielding a partial packet.
        assertThrows(java.nio.BufferUnderflowException.class,
                () -> CommandCodec.parseEventPacket(Arrays.copyOf(data, 12)));
    }
}
