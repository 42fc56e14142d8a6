/*
 * Holds one shared zero-length int array, which has no elements to modify.
 */
package unnamed;

public abstract class EmptyArrays {
    public static final int[] EMPTY_INT_ARRAY = new int[0];
}
