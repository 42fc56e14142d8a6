package unnamed;

/** The semaphore's settings: how many waiters one segment of its waiter list holds. */
public final class SemaphoreFunctions {
   public static final int segmentSize = (int) BooleanCombiner.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16L, 1L, 2147483646L);

   private SemaphoreFunctions() {
   }
}
