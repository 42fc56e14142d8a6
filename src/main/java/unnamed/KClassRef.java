/*
 * Wraps a Java class as a class reference for use without Kotlin reflection; equals and hashCode
 * follow the wrapped class, so two references to one class compare equal.
 */
package unnamed;

public final class KClassRef implements KClassSource {
    public final Class<?> javaClass;

    public KClassRef(Class<?> cls) {
        // Calling getClass on a null cls throws NullPointerException, so a null class is never
        // stored.
        cls.getClass();
        this.javaClass = cls;
    }

    @Override
    public Class<?> getJavaClass() {
        return this.javaClass;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof KClassRef) {
            return ObjectUtils.areEqual(this.javaClass, ((KClassRef) other).javaClass);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.javaClass.hashCode();
    }

    @Override
    public String toString() {
        return this.javaClass.toString() + " (Kotlin reflection is not available)";
    }
}
