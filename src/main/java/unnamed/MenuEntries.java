package unnamed;

/**
 * Builds the code-to-entry pairs of the property tables.
 */
public final class MenuEntries {
    private MenuEntries() {
    }

    public static IndexPair menuItem(String label, CameraMenuCategory category, boolean numeric, Coordinate code) {
        return new IndexPair(code, new MenuEntry(label, category, numeric));
    }
}
