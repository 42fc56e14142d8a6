package unnamed;

/** The map-field schemas: the lite runtime's, and the full runtime's (null: the app has none). */
public final class MapCodecs {
    public static final MapCodecs lite = new MapCodecs();
    public static final MapCodecs full = null;

    private MapCodecs() {
    }
}
