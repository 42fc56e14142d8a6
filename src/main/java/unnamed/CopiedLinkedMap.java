/*
 * Builds a new linked map pre-filled with another's entries, in that map's iteration order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CopiedLinkedMap extends LinkedMapBase {
    public CopiedLinkedMap(LinkedMapBase source) {
        super();
        ((LinkedHashMap) this.map).putAll(source.map);
    }
}
