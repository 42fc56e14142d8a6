/*
 * Holds Deferred handles and a volatile not-completed count that starts at handles.length and can
 * be changed atomically through a static field updater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlinx.coroutines.Deferred;

public final class DisposableHandles {
    public final Deferred[] handles;
    private volatile int notCompletedCount$volatile;
    /**
     * The updater is bound by field name, so renaming the field makes class initialization fail.
     */
    public static final AtomicIntegerFieldUpdater notCompletedCountUpdater = AtomicIntegerFieldUpdater.newUpdater(DisposableHandles.class, "notCompletedCount$volatile");

    public DisposableHandles(Deferred[] handles) {
        this.handles = handles;
        this.notCompletedCount$volatile = handles.length;
    }
}
