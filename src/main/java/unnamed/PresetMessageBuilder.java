package unnamed;

/** The builder of PresetMessage: the protobuf-lite builder over its default instance. */
public final class PresetMessageBuilder extends MessageBuilder {
    public PresetMessageBuilder(PresetMessage defaultInstance) {
        super(defaultInstance);
    }
}
