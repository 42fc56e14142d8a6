package unnamed;

/**
 * A node of a doubly linked list of map entries, and of a lock-free list of a job's handlers:
 * there _next holds the next node, or a RemovedNode once this node is removed, and a node outside
 * any list links to itself.
 */
public class LinkedNode {
   public Optional2 next;
   public Optional2 previous;
   public volatile Object _next = this;
   public volatile Object _prev = this;
   public volatile Object _removedRef;
   public static final long nextOffset;
   public static final long removedRefOffset;

   static {
      try {
         nextOffset = Unsafe2.UNSAFE.objectFieldOffset(LinkedNode.class.getDeclaredField("_next"));
         removedRefOffset = Unsafe2.UNSAFE.objectFieldOffset(LinkedNode.class.getDeclaredField("_removedRef"));
      } catch (NoSuchFieldException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   public final Object getNext() {
      return this._next;
   }

   /**
    * After the node before this one was removed: links the nearest node before it that is still
    * in the list to this node.
    */
   public final void correctPrev() {
      while (true) {
         LinkedNode prev = (LinkedNode) this._prev;
         while (prev._next instanceof RemovedNode) {
            prev = (LinkedNode) prev._prev;
         }
         Object prevNext = prev._next;
         if (prevNext != this) {
            Object afterNext = prevNext instanceof LinkedNode ? ((LinkedNode) prevNext)._next : null;
            // Only a removed node that stood right before this one is unlinked here.
            if (!(afterNext instanceof RemovedNode) || ((RemovedNode) afterNext).ref != this) {
               return;
            }
            if (!Unsafe2.UNSAFE.compareAndSwapObject(prev, nextOffset, prevNext, this)) {
               continue;
            }
         }
         this._prev = prev;
         return;
      }
   }
}
