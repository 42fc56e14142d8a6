package unnamed;

/**
 * A generated protocol buffer message, as MessageInfo takes its default instance.
 */
public interface LiteMessage extends ReadableSource {
}
