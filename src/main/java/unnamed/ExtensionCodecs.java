package unnamed;

/** The extension schemas: the lite runtime's, and the full runtime's (null: the app has none). */
public final class ExtensionCodecs {
    public static final ExtensionCodec lite = new ExtensionCodec();
    public static final ExtensionCodec full = null;

    private ExtensionCodecs() {
    }
}
