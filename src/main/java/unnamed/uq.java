package unnamed;

/**
 * The marker parameter of synthetic constructors (Kotlin's DefaultConstructorMarker role): it
 * keeps their signature apart from the declared ones; callers pass null.
 */
public final class uq {
    private uq() {
    }
}
