package unnamed;

/**
 * The fields of a parsed protobuf message that its class does not know: count of them, each with
 * its tag (field number and wire type) in tags and its value in values. A set stops being mutable
 * once its message is made immutable; memoizedSize is its serialized size, -1 until computed.
 */
public final class UnknownFieldSet {
    public int count;
    public int[] tags = new int[0];
    public Object[] values = new Object[0];
    public boolean isMutable = true;
    public int memoizedSize = -1;
}
