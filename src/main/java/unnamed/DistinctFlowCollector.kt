package unnamed

import java.io.Serializable

class DistinctFlowCollector private constructor(
    private val next: Serializable,
    private val holder: FlowCollector2,
    private val kind: Int,
) : FlowCollector2 {
    constructor(
        flow: DistinctFlow,
        last: ConnectionHolder,
        downstream: FlowCollector2,
    ) : this(next = last, holder = downstream, kind = 0)

    constructor(
        predicate: EmitPredicate,
        downstream: FlowCollector2,
    ) : this(next = predicate, holder = downstream, kind = 1)

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> emitV0(value)
            else -> emitWhile(value)
        }
    }

    // Passes a value on only when it differs from the last one passed on.
    private suspend fun emitV0(value: Any?) {
        val fi: ConnectionHolder = next as ConnectionHolder
        val previous = fi.value
        // UNSET means nothing has been passed on yet, so the first value always goes through, even
        // null; equal but distinct objects count as repeats.
        if (previous === FlowMarkers.UNSET || previous != value) {
            // The value is recorded before the downstream emit, so it counts as passed even if
            // that emit throws.
            fi.value = value
            holder.emit(value)
        }
    }

    // Passes values on while the predicate holds and aborts the collection at the first one that fails it.
    private suspend fun emitWhile(value: Any?) {
        val predicate = next as EmitPredicate
        if (predicate(value)) {
            holder.emit(value)
        } else {
            // The failing value is never passed on.
            throw AbortFlowException(this)
        }
    }
}
