package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/** One segment of a semaphore's waiter list: its id, the segment before it and its waiter slots. */
public final class SemaphoreSegment {
   public final long id;
   public final SemaphoreSegment prev;
   public final int pointers;
   public final AtomicReferenceArray acquirers = new AtomicReferenceArray(SemaphoreFunctions.segmentSize);

   public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
      this.id = id;
      this.prev = prev;
      this.pointers = pointers;
   }
}
