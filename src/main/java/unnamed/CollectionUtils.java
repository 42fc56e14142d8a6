/*
 * Static forwards to Kotlin's collection functions, so Java callers reach them without Kotlin's
 * extension syntax. Several names are one call: asList, toList and snapshot all run
 * CollectionsKt.toList, and asSet and toSet both run toSet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's collection functions, as the Java and decompiled callers name them. In joinToString
 * and joinToText, a null separator, prefix or postfix takes Kotlin's default.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * On an empty iterable this throws NoSuchElementException; firstOrNull below gives null
     * instead.
     */
    public static Object first(Iterable items) {
        return CollectionsKt.first(items);
    }

    public static Object firstOrNull(Iterable items) {
        return CollectionsKt.firstOrNull(items);
    }

    /**
     * Null for any index outside 0 until size, negative ones included.
     */
    public static Object getOrNull(List items, int index) {
        return CollectionsKt.getOrNull(items, index);
    }

    public static List asList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static Set asSet(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static Set toSet(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    public static List snapshot(Iterable items) {
        return CollectionsKt.toList(items);
    }

    /**
     * A count larger than the size gives an empty list; Kotlin's drop rejects a negative count
     * with IllegalArgumentException.
     */
    public static List drop(Iterable items, int count) {
        return CollectionsKt.drop(items, count);
    }

    public static List sortedWith(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    public static float[] toFloatArray(Collection items) {
        return CollectionsKt.toFloatArray(items);
    }

    public static byte[] toByteArray(Collection items) {
        return CollectionsKt.toByteArray(items);
    }

    /**
     * The builder is a plain ArrayList, and build returns that same object, so the result stays
     * mutable, unlike CollectionUtil.build.
     */
    public static List newListBuilder() {
        return new ArrayList();
    }

    public static List build(List builder) {
        return builder;
    }

    /**
     * The limit -1 means no limit, so the "..." truncation never shows. With all nulls and no
     * transform, [1, 2] gives "1, 2".
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, separator == null ? ", " : separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform);
    }

    public static String joinToText(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return joinToString(items, separator, prefix, postfix, transform, mask);
    }
}
