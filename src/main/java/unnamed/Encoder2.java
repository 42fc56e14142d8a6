package unnamed;

/**
 * Writes an object's fields into a ValueWriter.
 */
public interface Encoder2 extends Encoder {
}
