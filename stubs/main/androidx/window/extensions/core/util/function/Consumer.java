package androidx.window.extensions.core.util.function;

/**
 * Stand-in for the window extensions' Consumer (a device vendor's library).
 */
public interface Consumer<T> {
    void accept(T value);
}
