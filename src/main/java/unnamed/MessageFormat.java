package unnamed;

import java.util.Collection;
import java.util.Objects;

/**
 * String building and hash folding shared by the generated toString, hashCode and channel-name
 * code: a fold step adds a field's hash to the running hash and multiplies by the factor, as data
 * classes do. It also writes prefixed log lines to a one-argument logger and checks whether a
 * PTP code is among the codes a camera advertises.
 */
public final class MessageFormat {
    private MessageFormat() {}

    /** Joins the parts' string forms in order; null parts read "null". */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Appends the last field and the closing text to a toString builder and returns the text. */
    public static String appendAndFinish(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String stringPlus(String prefix, Object value) {
        return prefix + value;
    }

    public static String concatAll(Object... parts) {
        return concat(parts);
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return appendAndFinish(builder, value, suffix);
    }

    public static String finish(StringBuilder builder, Object value, String suffix) {
        return appendAndFinish(builder, value, suffix);
    }

    /** prefix, the number, then suffix. */
    public static String concatNumber(long number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String withPrefix(long number, String prefix) {
        return prefix + number;
    }

    /** One fold step: (hash + the value's hash) * factor; a null value adds 0. */
    public static int mixHash(Object value, int hash, int factor) {
        return (hash + Objects.hashCode(value)) * factor;
    }

    public static int accumulateHash(Object value, int hash, int factor) {
        return mixHash(value, hash, factor);
    }

    public static int accumulateObjectHash(Object value, int hash, int factor) {
        return mixHash(value, hash, factor);
    }

    public static int hashInt(Object value, int hash, int factor) {
        return mixHash(value, hash, factor);
    }

    public static int hashIntInto(Object value, int hash, int factor) {
        return mixHash(value, hash, factor);
    }

    /** One fold step with a flag: (hash + Boolean.hashCode(flag)) * factor. */
    public static int mixBoolean(int hash, int factor, boolean flag) {
        return (hash + Boolean.hashCode(flag)) * factor;
    }

    public static int combine(int hash, int factor, boolean flag) {
        return mixBoolean(hash, factor, flag);
    }

    public static String format(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    /** Passes prefix + detail to the logger as one line. */
    public static void logSkipped(String prefix, Object detail, SuspendFunction logger) {
        logger.invoke(prefix + detail);
    }

    public static void logFailure(String prefix, Object detail, SuspendFunction logger) {
        logSkipped(prefix, detail, logger);
    }

    public static void logConcat(String prefix, Object detail, SuspendFunction logger) {
        logSkipped(prefix, detail, logger);
    }

    public static void logWarning(String prefix, Object detail, SuspendFunction logger) {
        logSkipped(prefix, detail, logger);
    }

    /** Passes prefix + first + second to the logger as one line. */
    public static void logDetailed(String prefix, Object first, Object second, SuspendFunction logger) {
        logger.invoke(concat(prefix, first, second));
    }

    /** True when the camera's advertised codes hold code. */
    public static boolean isAdvertised(DataTypes code, Collection<?> advertised) {
        return advertised.contains(code);
    }

    public static boolean isAdvertisedIn(DataTypes code, Collection<?> advertised) {
        return isAdvertised(code, advertised);
    }

    /** True when the codes hold the 16-bit code. */
    public static boolean contains(short code, Collection<?> codes) {
        return codes.contains(new DataTypes(code));
    }

    public static boolean containsUShort(short code, Collection<?> codes) {
        return contains(code, codes);
    }

    /** The ordinal of an enum kept as an int that counts from 1 (0 standing for none). */
    public static int ordinal(int value) {
        return value - 1;
    }

    /** The position of an enum constant in its declaration. */
    public static int ordinalOf(Enum<?> value) {
        return value.ordinal();
    }
}
