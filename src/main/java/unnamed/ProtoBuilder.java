package unnamed;

/**
 * A protobuf-lite builder whose callers name its message instance.
 */
public class ProtoBuilder extends MessageBuilder {
    public GeneratedMessage instance;

    public ProtoBuilder(GeneratedMessage defaultInstance) {
        super(defaultInstance);
        this.instance = this.message;
    }

    public final void copyOnWrite() {
        copyOnWriteInternal();
        this.instance = this.message;
    }
}
