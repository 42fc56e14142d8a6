package unnamed;

/** The repeated-field schemas: the lite runtime's, and the full runtime's (null: the app has none). */
public final class CollectionCodecs {
    public static final CollectionCodecs lite = new CollectionCodecs();
    public static final CollectionCodecs full = null;

    private CollectionCodecs() {
    }
}
