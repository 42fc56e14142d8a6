package unnamed;

/**
 * Runs requests, on its own thread or in its own order. Its callers reach it as execute or as
 * enqueue: each implementation writes one of the two, and the other forwards to it.
 */
public interface RequestQueue {
   default void execute(Request request) {
      this.enqueue(request);
   }

   default void enqueue(Request request) {
      this.execute(request);
   }
}
