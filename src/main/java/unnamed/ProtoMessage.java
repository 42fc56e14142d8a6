/*
 * Message class built on GeneratedMessage. It keeps one shared default instance, registered at
 * class load.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessage {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private boolean flagOne;
    private boolean flagTwo;
    private int bitField;

    static {
        DEFAULT_INSTANCE = new ProtoMessage();
        GeneratedMessage.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    public ProtoMessage() {
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Dispatches on i-1. Case 0 returns the byte 1, 2 returns the message layout, 3 returns a
        // new instance, 4 returns a builder and 5 returns the shared default. Any other value,
        // including 1, throws NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
