package unnamed;

/** The verifier of PresetMessage's enum field, as its message info lists it. */
public final class MessageUtil {
    public static final CommandCodec fieldVerifier = new CommandCodec(30);

    private MessageUtil() {
    }
}
