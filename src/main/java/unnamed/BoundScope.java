package unnamed;

/**
 * A message enum value. Message maps refuse to hash keys or values of this type.
 */
public interface BoundScope {
}
