package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds a single value. A null value is stored as the NULL marker, so _state itself is never null.
 */
internal class StateFlowImpl(initialState: Any) : AbstractSharedFlow<StateFlowSlot>(), MutableStateSource<Any?>, Flow<Any?>, FusibleFlow<Any?> {
   @Volatile private var _state: Any = initialState

   /**
    * Sequence lock that ensures that state updates are exclusive. It is odd while an update is notifying
    * the collector slots and even otherwise; an update that arrives meanwhile bumps it by two, so the
    * notifying thread sees the change and notifies the slots again.
    */
   var sequence = 0

   override suspend fun collect(collector: FlowCollector<Any?>) {
      val slot = allocateSlot()
      try {
         val collectorJob = currentCoroutineContext()[Job]
         // No stored state is null, so this start value makes the first pass always emit.
         var oldState: Any? = null // previously emitted value
         // The loop is arranged so that it starts delivering current value without waiting first
         while (true) {
            // Here the coroutine could have waited for a while to be dispatched,
            // so we use the most recent state here to ensure the best possible conflation of stale values
            val newState = _state
            // always check for cancellation
            collectorJob?.ensureActive()
            // Conflate value emissions using equality
            if (oldState == null || oldState != newState) {
               collector.emit(if (newState === NULL) null else newState)
               oldState = newState
            }
            // Wait for the next update unless one already marked the slot pending.
            // Note: if the wait is cancelled, then it bails out of this loop and calls freeSlot
            if (slot.state.getAndSet(NONE)!! !== PENDING) {
               // An update landing between getAndSet and this compareAndSet has set PENDING, so
               // the CAS fails and the wait ends at once. No update is lost.
               suspendCancellableCoroutine<Unit> { cont ->
                  if (!slot.state.compareAndSet(NONE, cont)) cont.resume(Unit)
               }
            }
         }
      } finally {
         freeSlot(slot)
      }
   }

   override suspend fun emit(value: Any?) {
      this.value = value
   }

   var value: Any?
      get() {
         val state = _state
         return if (state === NULL) null else state
      }
      public set(value) {
         updateState(null, value ?: NULL)
      }

   private fun updateState(expectedState: Any?, newState: Any): Boolean {
      var curSequence: Int
      var curSlots: Array<StateFlowSlot?>? // benign race, we will not use it
      synchronized(this) {
         val oldState = _state
         // A non-null expectedState makes this a compare-and-set. A mismatch returns false and
         // leaves the state unchanged.
         if (expectedState != null && oldState != expectedState) return false // CAS support
         // Uses equals, not identity, so setting an equal value neither replaces _state nor wakes
         // any collector.
         if (oldState == newState) return true // Don't do anything if value is not changing, but CAS -> true
         _state = newState
         // Consider:
         // - sequence was X, new sequence is X+1, it is updating --> bump to X+2 when done
         // - sequence was X, new sequence is X+1, it is done --> bump to X+2
         // - sequence was X+1 (updating), new sequence is X+2, and it is still updating --> do nothing
         // - sequence was X+1 (updating), new sequence is X+2, and it is now done --> bump to X+3
         curSequence = sequence
         if (curSequence and 1 != 0) { // update in progress, will be done
            // Example: the notifier moved sequence from 4 to 5 and holds 5. This update makes it
            // 7. The notifier then sees 7 != 5, notifies again with 7, and finally sets 8.
            sequence = curSequence + 2
            return true // done anyway
         }
         // Yes, we are the ones to update the state (to newState)
         curSequence += 1
         sequence = curSequence // #1: make sequence odd --> update in progress
         curSlots = slots // read current reference to collectors under lock
      }

      do {
         // Benign race on element read from array
         curSlots?.forEach { slot ->
            if (slot != null) {
               // Mark an idle slot pending, or wake up a collector that waits on it
               while (true) {
                  val state = slot.state.get()
                  // Marking an idle slot PENDING makes its collector reread the state instead of
                  // suspending. A waiting collector is reset to NONE and resumed.
                  if (state == null || state === PENDING) break // free slot or already pending
                  if (state === NONE) {
                     if (slot.state.compareAndSet(state, PENDING)) break
                  } else if (slot.state.compareAndSet(state, NONE)) {
                     (state as CancellableContinuation<Unit>).resume(Unit)
                     break
                  }
               }
            }
         }
         // check if the value was updated again while we were updating the old one
         synchronized(this) {
            if (sequence == curSequence) { // nothing changed, we are done
               sequence = curSequence + 1 // make sequence even again
               return true // done, updated
            }
            // reread everything for the next loop under the lock
            curSequence = sequence
            curSlots = slots
         }
      } while (true)
   }

   override fun createSlot() = StateFlowSlot()
   override fun createSlotArray(): Array<StateFlowSlot?> = arrayOfNulls(2)

   /**
    * Capacity 0, 1 or -2 with DROP_OLDEST adds nothing, because collectors already see only the
    * latest value. Any other request goes to fuseSharedFlow.
    */
   override fun fuse(
      context: CoroutineContext,
      capacity: Int,
      onBufferOverflow: BufferOverflow
   ): Flow<Any?> {
      // state flow is always conflated so additional conflation does not have any effect
      if ((capacity in 0..1 || capacity == -2) && onBufferOverflow == BufferOverflow.DROP_OLDEST)
         return this
      return fuseSharedFlow(context, capacity, onBufferOverflow)
   }
}
