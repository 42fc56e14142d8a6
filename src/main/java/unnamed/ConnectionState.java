/*
 * Five connection states, each fixed to a raw int equal to its position, from 0 for DISCONNECTED
 * through 4 for FAILED.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ConnectionState {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    BUSY(3),
    FAILED(4);

    private static final EnumEntries $ENTRIES = NetworkUtils.wrapEnumValues(values());
    /**
     * Built once through the marker constructor with a null argument.
     */
    public static final Companion Companion = new Companion(null);
    private final int raw;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Scans values() in order and returns the first state whose raw matches. ofRaw(3) gives
         * BUSY, and an unknown value such as 7 gives null.
         */
        public final ConnectionState ofRaw(int i) {
            for (ConnectionState connectionState : ConnectionState.values()) {
                if (connectionState.getRaw() == i) {
                    return connectionState;
                }
            }
            return null;
        }
    }

    ConnectionState(int i) {
        this.raw = i;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
