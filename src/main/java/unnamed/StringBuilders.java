package unnamed;

/**
 * Shared pieces of the generated toString and hashCode methods: building "Name(a=..., b=...)"
 * texts and folding field hashes with a multiplier.
 */
public abstract class StringBuilders {

    /** Starts a builder with five parts appended in order. */
    public static StringBuilder builderOf(String a, Object b, String c, Object d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    public static StringBuilder startBuilder(String a, Object b, String c, Object d, String e) {
        return builderOf(a, b, c, d, e);
    }

    public static StringBuilder newBuilder(String a, Object b, String c, Object d, String e) {
        return builderOf(a, b, c, d, e);
    }

    public static StringBuilder start(String a, Object b, String c, Object d, String e) {
        return builderOf(a, b, c, d, e);
    }

    public static StringBuilder concatParts(String a, Object b, String c, Object d, String e) {
        return builderOf(a, b, c, d, e);
    }

    /** Appends a value, a label, a value and a label. */
    public static void appendAll(StringBuilder sb, Object value, String label, Object value2, String label2) {
        sb.append(value);
        sb.append(label);
        sb.append(value2);
        sb.append(label2);
    }

    public static void appendPair(StringBuilder sb, Object value, String label, Object value2, String label2) {
        appendAll(sb, value, label, value2, label2);
    }

    public static void appendFields(StringBuilder sb, Object value, String label, Object value2, String label2) {
        appendAll(sb, value, label, value2, label2);
    }

    /** Appends a label, a value, a label and a value. */
    public static void appendPairs(StringBuilder sb, String label, Object value, String label2, Object value2) {
        sb.append(label);
        sb.append(value);
        sb.append(label2);
        sb.append(value2);
    }

    public static String concat(Object a, String b) {
        return a + b;
    }

    public static String concat(String a, Object b, String c, Object d) {
        return a + b + c + d;
    }

    public static String join(String a, Object b, String c, Object d) {
        return a + b + c + d;
    }

    /** Adds the string's hash to hash, then multiplies by factor. */
    public static int mixHash(String s, int hash, int factor) {
        return (hash + s.hashCode()) * factor;
    }

    public static int mixStringHash(String s, int hash, int factor) {
        return mixHash(s, hash, factor);
    }

    public static int hashString(String s, int hash, int factor) {
        return mixHash(s, hash, factor);
    }

    public static int hashStringInto(String s, int hash, int factor) {
        return mixHash(s, hash, factor);
    }

    public static int hashWith(String s, int hash, int factor) {
        return mixHash(s, hash, factor);
    }

    public static int combineObject(Object o, int hash, int factor) {
        return (hash + o.hashCode()) * factor;
    }

    /** Adds the long's hash to hash, then multiplies by factor. */
    public static int mixLongHash(long v, int hash, int factor) {
        return (hash + Long.hashCode(v)) * factor;
    }

    public static int hashLong(long v, int hash, int factor) {
        return mixLongHash(v, hash, factor);
    }

    public static int hashLongInto(long v, int hash, int factor) {
        return mixLongHash(v, hash, factor);
    }

    /**
     * The size of a length-delimited wire field: the varint size of length, then length bytes,
     * then tagSize.
     */
    public static int combine(int length, int bytes, int tagSize) {
        int varintSize = (length & ~0x7f) == 0 ? 1 : (length & ~0x3fff) == 0 ? 2 : (length & ~0x1fffff) == 0 ? 3 : (length & ~0xfffffff) == 0 ? 4 : 5;
        return varintSize + bytes + tagSize;
    }
}
