/*
 * Lists the stages of a transfer, each paired with an integer code from 0 to 6, and maps codes
 * back to stages through Companion.ofRaw.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum TransferState {
    IDLE(0),
    PREPARING(1),
    TRANSFERRING(2),
    CANCELLING(3),
    CANCELLED(4),
    COMPLETED(5),
    FAILED(6);

    public static final Companion Companion = new Companion(null);
    private final int raw;

    /**
     * The entries list is built once from values() when the class loads.
     */
    private static final EnumEntries $ENTRIES = NetworkUtils.wrapEnumValues(values());

    TransferState(int raw) {
        this.raw = raw;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getRaw() {
        return this.raw;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Linear search over the seven states; for example, code 3 returns CANCELLING.
         */
        public final TransferState ofRaw(int raw) {
            for (TransferState state : TransferState.values()) {
                if (state.getRaw() == raw) {
                    return state;
                }
            }
            // Any code outside 0 to 6 gives null, so callers have to handle a missing state.
            return null;
        }
    }
}
