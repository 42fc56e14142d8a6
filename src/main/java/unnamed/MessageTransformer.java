package unnamed;

/**
 * How a transport's events are turned into its payload; kind tells the transformers apart.
 * TEXT_INPUT_CODEC is the method codec of the text input channel.
 */
public final class MessageTransformer {
    public static final CodecProvider TEXT_INPUT_CODEC = CodecProvider.DEFAULT;

    public final int kind;

    public MessageTransformer(int kind) {
        this.kind = kind;
    }
}
