/*
 * Three color channel modes, Off, Luma and Rgb, with an entries list built from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;

public enum ColorChannelMode {
    Off,
    Luma,
    Rgb;

    private static final EnumEntries $ENTRIES = NetworkUtils.wrapEnumValues(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
