package unnamed;

/**
 * Supplies a value on each get, as the library's Supplier.
 */
public interface Supplier<T> extends java.util.function.Supplier<T> {
}
