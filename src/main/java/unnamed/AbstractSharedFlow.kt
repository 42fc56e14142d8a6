package unnamed

/**
 * Keeps one slot per collector of a shared flow. Slots are reused: a collector takes the first
 * free one, growing the array when all are taken, and frees it when it stops collecting.
 */
abstract class AbstractSharedFlow<S : StateFlowSlot> {
    @Volatile
    protected var slots: Array<S?>? = null
        private set

    protected var nCollectors = 0
        private set

    protected fun allocateSlot(): S = synchronized(this) {
        var current = slots ?: createSlotArray().also { slots = it }
        if (nCollectors >= current.size) {
            current = current.copyOf(2 * current.size).also { slots = it }
        }
        var index = 0
        while (true) {
            val slot = current[index] ?: createSlot().also { current[index] = it }
            index++
            if (slot.allocateLocked()) {
                nCollectors++
                return slot
            }
        }
        @Suppress("UNREACHABLE_CODE")
        throw IllegalStateException()
    }

    protected fun freeSlot(slot: S) = synchronized(this) {
        nCollectors--
        slot.freeLocked()
    }

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(): Array<S?>
}
