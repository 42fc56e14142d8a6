package unnamed;

/** A reflected callable: what a ReceiverReference resolves to. */
public interface ReflectedElement {
}
