package unnamed;

/**
 * The wall clock of the transport's event store, in milliseconds; rpcHolder is the one holder of
 * the log-collection service that the log uploader reads.
 */
public final class TypeCheckingProvider {
    public static final RpcServiceHolder rpcHolder = new RpcServiceHolder(6);

    public final int kind;

    public TypeCheckingProvider(int kind) {
        this.kind = kind;
    }

    public final long getTime() {
        return System.currentTimeMillis();
    }
}
