/*
 * Provides a shared two-argument function reference to ChannelDefaults.createSegment. It builds a
 * new Segment from a long, the given segment, that segment's channel and 0.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction2 extends FunctionReferenceBase implements TwoArgFunction {
    public static final CreateSegmentFunction2 INSTANCE;

    public CreateSegmentFunction2(int n, Class klass, String s, String s2, int n2) {
        super(n, klass, s, s2, n2);
    }

    static {
        // The descriptor string gives the JVM signature, which takes a long and a ChannelSegment
        // and returns a ChannelSegment; 2 is the arity.
        INSTANCE = new CreateSegmentFunction2(2, ChannelDefaults.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // The first argument must be a Number and the second a Segment; anything else throws
        // ClassCastException.
        final long longValue = ((Number) o).longValue();
        final Segment segment = (Segment) o2;
        Segment nullSegment = ChannelDefaults.nullSegment;
        // If the given segment has no channel, requireNonNull throws NullPointerException and no
        // segment is created.
        return new Segment(longValue, segment, Objects.requireNonNull(segment.channel), 0);
    }
}
