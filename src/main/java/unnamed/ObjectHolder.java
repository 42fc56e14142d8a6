package unnamed;

/**
 * A mutable slot for one object, shared by a coroutine body and the code that set it up (the
 * consuming loops read their remaining-element counter from it).
 */
public final class ObjectHolder {
    public Object element;
}
