/*
 * Lists the supported log curves, with an entries view built once from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;

public enum LogCurve {
    None,
    NLog,
    RedLog3G10;

    private static final EnumEntries entries = NetworkUtils.wrapEnumValues(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
