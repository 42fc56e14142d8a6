package unnamed;

/**
 * Base of the values that carry a numeric id.
 */
public abstract class IdHolder {
    public final int id;

    public IdHolder(int id) {
        this.id = id;
    }
}
