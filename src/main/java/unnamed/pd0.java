package unnamed;

import kotlin.jvm.functions.Function1;

/** Helpers that compiled hashCode, toString and string templates call. */
public final class pd0 {
    private pd0() {
    }

    /** Adds the field's hash to the running hash and multiplies for the next field. */
    public static int e(Object field, int hash, int factor) {
        return (hash + field.hashCode()) * factor;
    }

    public static int hashObject(Object field, int hash, int factor) {
        return e(field, hash, factor);
    }

    public static int d(int hash, int factor, boolean field) {
        return (hash + Boolean.hashCode(field)) * factor;
    }

    public static int hashInt(int field, int hash, int factor) {
        return (hash + Integer.hashCode(field)) * factor;
    }

    public static String n(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String k(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Hands prefix + message to the callback. */
    public static void s(String prefix, String message, Function1 callback) {
        callback.invoke(prefix + message);
    }
}
