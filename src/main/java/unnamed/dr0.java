package unnamed;

/**
 * A coroutine started undispatched, which restores its thread context itself: g0 answers whether
 * that restoring was still pending and is now cleared.
 */
public interface dr0 {
    boolean g0();
}
