package unnamed;

/**
 * A set kept as two parallel arrays: the element hashes in ascending order (a), the elements at
 * the same indexes (b), and the element count (c).
 */
public final class kb {
    public int[] a = new int[0];
    public Object[] b = new Object[0];
    public int c;
}
