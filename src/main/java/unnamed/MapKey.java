package unnamed;

/**
 * A key of the maps that MapBuilders reads with getValueOrThrow.
 */
public interface MapKey {
}
