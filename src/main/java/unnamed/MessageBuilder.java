package unnamed;

/**
 * The builder of a protobuf-lite message: writes go to a mutable copy of the message, made on
 * the first write after a build.
 */
public class MessageBuilder {
    public final GeneratedMessage defaultInstance;
    public GeneratedMessage message;

    public MessageBuilder(GeneratedMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.message = defaultInstance.newMutableInstance();
    }

    public final void copyOnWriteInternal() {
        if (!this.message.isMutable()) {
            GeneratedMessage copy = this.defaultInstance.newMutableInstance();
            GeneratedMessage.copyFields(this.message, copy);
            this.message = copy;
        }
    }

    public final void mergeFrom(GeneratedMessage other) {
        copyOnWriteInternal();
        GeneratedMessage.copyFields(other, this.message);
    }

    public GeneratedMessage build() {
        this.message.markImmutable();
        return this.message;
    }
}
