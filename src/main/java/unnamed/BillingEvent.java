/*
 * Pairs a BillingConfig with a BillingEventBuilder as one log event. The static setters fill a
 * message in place and record in bitField0 which fields were set. dynamicMethod supplies fresh
 * instances, a LogEventBuilder and the shared default.
 */
package unnamed;

/**
 * The billing logger's log event message: its configuration and the event it records.
 */
public final class BillingEvent extends GeneratedMessage {
    private static final BillingEvent DEFAULT_INSTANCE;
    /**
     * Bit 1 marks config as set and bit 2 marks event; with both set the value is 3.
     */
    private int bitField0;
    private BillingConfig config;
    private BillingEventBuilder event;

    static {
        DEFAULT_INSTANCE = new BillingEvent();
        GeneratedMessage.registerDefaultInstance(BillingEvent.class, DEFAULT_INSTANCE);
    }

    public static LogEventBuilder newBuilder() {
        // Casts whatever createBuilder returns to LogEventBuilder, the type that dynamicMethod
        // returns for code 5.
        return (LogEventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setConfig(BillingEvent message, BillingConfig config) {
        message.config = config;
        message.bitField0 |= 1;
    }

    public static void setEvent(BillingEvent message, BillingEventBuilder event) {
        message.event = event;
        message.bitField0 |= 2;
    }

    @Override
    public final Object dynamicMethod(int method) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 4:
                return new BillingEvent();
            case 5:
                return new LogEventBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
