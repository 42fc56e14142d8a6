package unnamed;

import kotlin.text.StringsKt;

/**
 * The string checks of the settings store, the cloud-UUID lookup and mDNS discovery; StringUtils
 * holds the shared ones.
 */
public final class StringChecks {
    /** Read before a lookup only to load this class; it carries no value. */
    public static final Object marker = new Object();

    private StringChecks() {
    }

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
