/*
 * Clamps an int into an inclusive range and rejects a range whose minimum exceeds its maximum.
 */
package unnamed;

/**
 * Keeps a value within [min, max].
 */
public abstract class RangeUtils {

    public static int clamp(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        // For example, clamp(12, 0, 10) returns 10 and clamp(-3, 0, 10) returns 0.
        return value < min ? min : value > max ? max : value;
    }
}
