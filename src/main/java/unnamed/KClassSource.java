package unnamed;

/** A class reference backed by a Java class. */
public interface KClassSource {
   Class<?> getJavaClass();
}
