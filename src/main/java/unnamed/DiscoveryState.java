/*
 * Six discovery states, each fixed to a raw int equal to its position, from 0 for DISCONNECTED
 * through 5 for FAILED. The same name can map to a different number than in ConnectionState:
 * CONNECTED is 3 here but 2 there.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DiscoveryState {
    DISCONNECTED(0),
    DISCOVERING(1),
    CONNECTING(2),
    CONNECTED(3),
    DISCONNECTING(4),
    FAILED(5);

    private static final EnumEntries $ENTRIES = NetworkUtils.wrapEnumValues(values());
    public static final Companion Companion = new Companion(null);
    private final int raw;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Linear scan that returns the first match. ofRaw(2) gives CONNECTING, and anything
         * outside 0 to 5 gives null.
         */
        public final DiscoveryState ofRaw(int i) {
            for (DiscoveryState discoveryState : DiscoveryState.values()) {
                if (discoveryState.getRaw() == i) {
                    return discoveryState;
                }
            }
            return null;
        }
    }

    DiscoveryState(int i) {
        this.raw = i;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }
}
