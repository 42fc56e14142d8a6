package unnamed;

/**
 * A back callback registered with the back dispatcher: while enabled, a back press goes to the
 * fragment manager (holder) it belongs to.
 */
public class BackEntry {
    public boolean isEnabled;
    public final ActionHolder holder;

    public BackEntry(boolean isEnabled, ActionHolder holder) {
        this.isEnabled = isEnabled;
        this.holder = holder;
    }
}
