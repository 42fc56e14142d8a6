package unnamed;

/** A piece of work that a RequestQueue runs. */
public interface Request extends Runnable {
}
