package unnamed

/**
 * A step of a running job's progress. A replaceable state gives way to any next one, a ranked one
 * only to a state of higher priority, a terminal one to none.
 */
open class ProgressState(@JvmField val priority: Int)

/** A state that any next state replaces. */
open class ReplaceableState(priority: Int) : ProgressState(priority)

/** A state that only a state of higher priority replaces. */
open class RankedState(priority: Int) : ProgressState(priority)

/** A final state: nothing replaces it. */
open class TerminalState(priority: Int) : ProgressState(priority)

object StateDefaults {
    /** The state before any progress. */
    @JvmField
    val initial = ProgressState(0)
}

object StateSymbols {
    /** What a StateCell stores in place of null. */
    @JvmField
    val nullValue = Any()
}
