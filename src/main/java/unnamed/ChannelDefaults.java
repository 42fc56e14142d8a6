package unnamed;

public final class ChannelDefaults {
    public static final ChannelDefaults instance = new ChannelDefaults();
    public static final int defaultBuffer;
    /** The segment that stands for none: the first segment's predecessor. */
    public static final Segment nullSegment = new Segment(-1L, null, null, 0);

    static {
        // Computed once at class load; later changes to the property have no effect.
        defaultBuffer = (int) BooleanCombiner.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
    }
}
