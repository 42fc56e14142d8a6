/*
 * A job node that belongs to one BaseCoroutine and can detach itself from it. dispose reads the
 * owner's state and acts on what it finds: if this node is the state itself, it swaps the state
 * for JobConstants.emptyActive. If the state carries a NodeList, it unlinks this node from that
 * list by marking its next link. Each step uses compare-and-swap through Unsafe and retries when
 * another thread changes the same field first. job must be assigned before dispose, getParent or
 * toString is called, since all of them go through getJob.
 */
package unnamed;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import sun.misc.Unsafe;

public abstract class JobSupport extends LinkedNode implements DisposableHandle, Incomplete {
   public BaseCoroutine job;

   @Override
   public final boolean isActive() {
      return true;
   }

   // Detaches this node: either resets the job's state when this node is the state,
   // or unlinks the node from the job's node list.
   @Override
   public final void dispose() {
      // Reading the owner once up front means an unset job fails before any state is touched.
      BaseCoroutine owner = this.getJob();
      while (true) {
         Object state = owner.getCurrentState();
         // Any JobSupport state other than this node leads to the break below, which ends dispose
         // without changing anything.
         if (!(state instanceof JobSupport)) {
            if (state instanceof Incomplete && ((Incomplete) state).getList() != null) {
               while (true) {
                  Object next = this.getNext();
                  // A RemovedNode as next means this node has already been unlinked, so a second
                  // dispose does nothing.
                  if (next instanceof RemovedNode) {
                     return;
                  }
                  // A node whose next points to itself is not linked into any list.
                  if (next == this) {
                     return;
                  }
                  LinkedNode nextNode = (LinkedNode) next;
                  Unsafe unsafe = Unsafe2.unsafe;
                  long removedRefOffset = LinkedNode.removedRefOffset;
                  // The marker that wraps nextNode is cached on nextNode, so later removals before
                  // the same successor can reuse it instead of allocating.
                  RemovedNode removed = (RemovedNode) unsafe.getObjectVolatile(nextNode, removedRefOffset);
                  if (removed == null) {
                     removed = new RemovedNode(nextNode);
                     unsafe.putObjectVolatile(nextNode, removedRefOffset, removed);
                  }
                  Unsafe casUnsafe;
                  long nextOffset;
                  do {
                     casUnsafe = Unsafe2.unsafe;
                     nextOffset = LinkedNode.nextOffset;
                     // Replacing next with the marker removes this node logically; correctPrev
                     // then repairs the successor's back link.
                     if (casUnsafe.compareAndSwapObject(this, nextOffset, next, removed)) {
                        nextNode.correctPrev();
                        return;
                     }
                  } while (casUnsafe.getObjectVolatile(this, nextOffset) == next);
               }
            }
            return;
         }
         if (state != this) {
            break;
         }
         Unsafe unsafe;
         long stateOffset;
         do {
            unsafe = Unsafe2.unsafe;
            stateOffset = JobConstants.stateOffset;
            if (unsafe.compareAndSwapObject(owner, stateOffset, state, JobConstants.emptyActive)) {
               return;
            }
         } while (unsafe.getObjectVolatile(owner, stateOffset) == state);
      }
   }

   @Override
   public final NodeList getList() {
      return null;
   }

   public Job getParent() {
      return this.getJob();
   }

   public final BaseCoroutine getJob() {
      BaseCoroutine job = this.job;
      if (job != null) {
         return job;
      } else {
         // ObjectUtils.throwUninitialized reports the unset job, and the throw that follows makes
         // the method end abruptly whatever that call does.
         ObjectUtils.throwUninitialized("job");
         throw null;
      }
   }

   @Override
   public final String toString() {
      // Calls getJob, so printing a node whose job is unset fails too.
      return this.getClass().getSimpleName()
         + '@'
         + CommandFormatter.hexAddress(this)
         + "[job@"
         + CommandFormatter.hexAddress(this.getJob())
         + ']';
   }

   public abstract boolean isCancellable();

   public abstract void cancelInternal(Throwable cause);
}
