package unnamed;

/**
 * The fields of a parsed protobuf message that its class does not know: a of them, each with its
 * tag (field number and wire type) in b and its value in c.
 */
public final class hr0 {
    public int a;
    public int[] b;
    public Object[] c;
}
