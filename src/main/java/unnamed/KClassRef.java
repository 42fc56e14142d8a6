package unnamed;

/** A reference to a class, as ReflectionFactory hands it out. */
public final class KClassRef implements KClassSource {
   public final Class javaClass;

   public KClassRef(Class javaClass) {
      this.javaClass = javaClass;
   }

   @Override
   public Class<?> getJavaClass() {
      return this.javaClass;
   }
}
