package unnamed

import java.util.concurrent.atomic.AtomicReference

/** A state updated by compare-and-set; null is stored as StateSymbols.nullValue. */
class StateCell(initial: Any?) : AtomicReference<Any?>(initial) {
    fun currentValue(): Any? {
        val value = get()
        return if (value === StateSymbols.nullValue) null else value
    }
}
