package unnamed;

/** One segment of a semaphore's waiter list: its id and the segment before it. */
public final class SemaphoreSegment {
   public final long id;
   public final SemaphoreSegment prev;
   public final int pointers;

   public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
      this.id = id;
      this.prev = prev;
      this.pointers = pointers;
   }
}
