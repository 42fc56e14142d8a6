package unnamed;

/**
 * A property's menu label and category; numeric marks values shown as plain decimal numbers.
 */
public final class MenuEntry {
    public final String label;
    public final CameraMenuCategory category;
    public final boolean numeric;

    public MenuEntry(String label, CameraMenuCategory category, boolean numeric) {
        this.label = label;
        this.category = category;
        this.numeric = numeric;
    }

    @Override
    public String toString() {
        return "MenuEntry(label=" + this.label + ", category=" + this.category + ", numeric=" + this.numeric + ")";
    }
}
