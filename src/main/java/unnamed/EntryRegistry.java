/*
 * Groups a hash map of entries with an insertion-ordered key set and an insertion-ordered map,
 * each created empty.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class EntryRegistry {
    public final HashMap entries = new HashMap();
    public final LinkedHashSet keys = new LinkedHashSet();
    public final LinkedHashMap order = new LinkedHashMap();

    public void reset() {
    }
}
