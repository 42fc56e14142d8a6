/*
 * Three protection filters, each tied to a raw integer from 0 to 2; Companion.ofRaw maps a raw
 * value back to its constant.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ProtectionMode {
    ALL(0),
    PROTECTED(1),
    UNPROTECTED(2);

    private static final EnumEntries ENTRIES = NetworkUtils.wrapEnumValues(values());
    
    public static final ProtectionMode.Companion Companion = new ProtectionMode.Companion((DefaultConstructorMarker)null);

    private final int raw;

    private ProtectionMode(int raw) {
        this.raw = raw;
    }
    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Scans the constants in declaration order and returns the first whose raw matches, or
         * null for any other value such as 3 or -1.
         */
        public final ProtectionMode ofRaw(int raw) {
            for (ProtectionMode mode : ProtectionMode.values()) {
                if (mode.getRaw() == raw) {
                    return mode;
                }
            }
            return null;
        }
    }
}
