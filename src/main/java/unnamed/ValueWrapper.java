/*
 * Wraps one value with value-based equality and hashing; a FailedState prints as itself, and
 * anything else prints as Value(...).
 */
package unnamed;

public final class ValueWrapper {

    public final Object value;

    /**
     * One shared ChannelClosed instance, created at class load.
     */
    public static final ChannelClosed NULL_MARKER = new ChannelClosed();


    public ValueWrapper(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ValueWrapper) {
            ValueWrapper other = (ValueWrapper) o;
            Object otherValue = other.value;
            return ObjectUtils.areEqual(this.value, otherValue);
        }
        return false;
    }

    /**
     * Returns 0 for a null value, so two wrappers of null are equal and hash alike.
     */
    @Override
    public final int hashCode()  {
        Object val = this.value;
        return val == null ? 0 : val.hashCode();
    }

    @Override
    public final String toString()  {
        Object val = this.value;
        if (val instanceof FailedState) {
            String s = ((FailedState) val).toString();
            return s;
        } else {
            String str = "Value(" + val + ")";
            return str;
        }
    }
}
