/*
 * Enum of rating filters, each carrying a raw integer code from 0 to 7. It offers a companion
 * lookup from code to constant and an entries list built once.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum RatingFilter {
    ALL(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    RATED(6),
    UNRATED(7);

    /**
     * Built from values() once, when the class is initialised, and shared by every getEntries
     * call.
     */
    private static final EnumEntries entries = NetworkUtils.wrapEnumValues(values());
    public static final Companion Companion = new Companion(null);
    private final int raw;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {

        }

        /**
         * Scans values() in declaration order. It returns null rather than throwing when no
         * constant has the code; for example, ofRaw(8) is null.
         */
        public final RatingFilter ofRaw(int value) {
            for (RatingFilter rating : RatingFilter.values()) {
                if (rating.getRaw() == value) {
                    return rating;
                }
            }
            return null;
        }
    }

    RatingFilter(int value) {
        this.raw = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getRaw() {
        return this.raw;
    }
}
