package unnamed;

/** A registration that can be released. */
public interface Disposable {
   void dispose();
}
