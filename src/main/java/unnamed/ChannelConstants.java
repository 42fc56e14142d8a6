package unnamed;

/**
 * The size of a ChannelBuffer's segments and the markers its cells and receive calls answer
 * with: each a named value that only compares by identity.
 */
public final class ChannelConstants {
    /** Cells per segment; a receive or send index i lies in segment i / SEGMENT_SIZE. */
    public static final int SEGMENT_SIZE = (int) BooleanCombiner.systemProp("kotlinx.coroutines.bufferedChannel.segmentSize", 32L, 1L, 2147483646L);
    /** An iterator holds no received element. */
    public static final Dispatcher NO_RESULT = new Dispatcher("NO_RECEIVE_RESULT", 3);
    /** The channel is closed: an iterator's state, and the mark of a cell no sender may fill. */
    public static final Dispatcher CLOSED = new Dispatcher("CHANNEL_CLOSED", 3);
    /** The waiter handed to a cell was stored there and waits for a sender. */
    public static final Dispatcher SUSPENDED = new Dispatcher("SUSPEND", 3);
    /** The cell can give no element; the receiver claims another index. */
    public static final Dispatcher FAILED = new Dispatcher("FAILED", 3);
    /** No element yet and no waiter handed in: the receiver must call again with one. */
    public static final Dispatcher SUSPEND_NO_WAITER = new Dispatcher("SUSPEND_NO_WAITER", 3);
    /** The close handler slot: closed before a handler came, or the handler already ran. */
    public static final Dispatcher CLOSE_HANDLER_CLOSED = new Dispatcher("CLOSE_HANDLER_CLOSED", 3);
    public static final Dispatcher CLOSE_HANDLER_INVOKED = new Dispatcher("CLOSE_HANDLER_INVOKED", 3);

    private ChannelConstants() {
    }
}
