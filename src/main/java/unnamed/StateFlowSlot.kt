package unnamed

import java.util.concurrent.atomic.AtomicReference

/** The slot has no update to deliver, and its collector is not waiting. */
@JvmField
val NONE: Any = Dispatcher("NONE", 3)

/** An update arrived that the slot's collector has not read yet. */
@JvmField
val PENDING: Any = Dispatcher("PENDING", 3)

/** Stands for a null value, so that a stored state is never null. */
@JvmField
val NULL: Any = Dispatcher("NULL", 3)

/**
 * A state flow collector's slot. state is null while the slot is free, then NONE, PENDING, or the
 * continuation of the collector that waits for the next update.
 */
open class StateFlowSlot {
    @JvmField
    val state = AtomicReference<Any?>(null)

    fun allocateLocked(): Boolean {
        if (state.get() != null) return false
        state.set(NONE)
        return true
    }

    fun freeLocked() {
        state.set(null)
    }
}
