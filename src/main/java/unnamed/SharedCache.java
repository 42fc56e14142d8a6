/*
 * Holds one untyped, process-wide ConcurrentHashMap shared by all code that refers to this class.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SharedCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
