/*
 * Holds one billing event's fields: a kind number, an action's wire number, a result message, a
 * flag and a record. Each static setter writes a field and its presence bit, and dynamicMethod
 * hands out new instances, a ProtoBuilder or the shared default.
 */
package unnamed;

/**
 * The event message inside a billing log event: its kind, the action, the result of a billing
 * call, and the record of a call.
 */
public final class BillingEventBuilder extends GeneratedMessage {
    private static final BillingEventBuilder DEFAULT_INSTANCE;
    /**
     * One presence bit per field: 1 eventKind, 2 action, 4 result, 8 defaultFlag, 16 record. After
     * setAction and setRecord the value is 18.
     */
    private int bitField0;
    private int eventKind;
    private int action;
    private GeneratedMessage result;
    private boolean defaultFlag;
    private BillingRecord record;

    static {
        DEFAULT_INSTANCE = new BillingEventBuilder();
        GeneratedMessage.registerDefaultInstance(BillingEventBuilder.class, DEFAULT_INSTANCE);
    }

    public static ProtoBuilder newBuilder() {
        return (ProtoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setEventKind(BillingEventBuilder message, int kind) {
        message.eventKind = kind;
        message.bitField0 |= 1;
    }

    public static void setAction(BillingEventBuilder message, BillingEventType action) {
        // Only the enum's number is kept, so IN_APP_BILLING_RESULT_UPDATE_ACTION is stored as 1.
        message.action = action.number;
        message.bitField0 |= 2;
    }

    public static void setResult(BillingEventBuilder message, GeneratedMessage result) {
        message.result = result;
        message.bitField0 |= 4;
    }

    /**
     * Can only set the flag to true; nothing here clears the flag or its bit.
     */
    public static void setDefaultFlag(BillingEventBuilder message) {
        message.defaultFlag = true;
        message.bitField0 |= 8;
    }

    public static void setRecord(BillingEventBuilder message, BillingRecord record) {
        message.record = record;
        message.bitField0 |= 16;
    }

    @Override
    public final Object dynamicMethod(int method) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 4:
                return new BillingEventBuilder();
            case 5:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
