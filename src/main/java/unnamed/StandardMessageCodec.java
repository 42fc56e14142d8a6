package unnamed;

/**
 * The standard codec of the system channels, shared: BaseMessageCodec's types and no more.
 */
public final class StandardMessageCodec extends BaseMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
