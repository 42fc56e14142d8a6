/*
 * Fills a table indexed by EntryKind ordinal, mapping ordinals 0 through 4 to case numbers 1
 * through 5. The array length follows EntryKind's constant count, and any entry not set stays 0.
 */
package unnamed;

/** Maps ordinals of {@link EntryKind} to switch branch indices. */
public abstract class EnumOrdinalMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[EntryKind.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[4] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
