package unnamed;

import java.util.List;

/** An enumeration form: the values the property accepts, in the camera's order. */
public final class ListValue implements ValueDescriptor {
    public final List values;

    public ListValue(List values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListValue && values.equals(((ListValue) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "ListValue(values=" + values + ")";
    }
}
