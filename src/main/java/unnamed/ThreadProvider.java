package unnamed;

/** Something that runs on one thread, and names it. */
public abstract class ThreadProvider {
   public abstract Thread getThread();
}
