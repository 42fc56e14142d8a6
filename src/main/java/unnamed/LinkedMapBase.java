package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map kept in insertion order. */
public abstract class LinkedMapBase {
   public final Map map = new LinkedHashMap();
}
