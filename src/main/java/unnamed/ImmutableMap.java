package unnamed;

/** A map that never changes. */
public abstract class ImmutableMap {
   public abstract Object get(Object key);
}
