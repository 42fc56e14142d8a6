/*
 * A message holding a single optional timestamp with a presence bit, plus a shared default
 * instance registered with GeneratedMessage under this class.
 */
package unnamed;

/**
 * The billing logger's configuration message, stamped with the time of the event it goes with.
 */
public final class BillingConfig extends GeneratedMessage {
    private static final BillingConfig DEFAULT_INSTANCE;
    /**
     * Bit 1 is set once setTimestamp has run, even when the timestamp stored is zero.
     */
    private int bitField0;
    private long timestamp;

    static {
        DEFAULT_INSTANCE = new BillingConfig();
        GeneratedMessage.registerDefaultInstance(BillingConfig.class, DEFAULT_INSTANCE);
    }

    public static void setTimestamp(BillingConfig message, long value) {
        message.bitField0 |= 1;
        message.timestamp = value;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Code 1 yields byte 1, 4 a new empty instance, 5 a TimestampBuilder over the default, and
        // 6 the default itself; any other code throws.
        switch (method) {
            case 1:
                return (byte) 1;
            case 4:
                return new BillingConfig();
            case 5:
                return new TimestampBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
