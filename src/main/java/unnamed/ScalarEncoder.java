package unnamed;

/**
 * Writes an object as a single value into a ScalarWriter.
 */
public interface ScalarEncoder extends Encoder {
}
