package unnamed;

/** A descriptor without a form (form flag 0). */
public final class EmptyValue implements ValueDescriptor {
    public static final EmptyValue INSTANCE = new EmptyValue();

    private EmptyValue() {
    }

    @Override
    public String toString() {
        return "EmptyValue";
    }
}
