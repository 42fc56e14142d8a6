package unnamed;

/**
 * A transport priority by its stored number (its ordinal).
 */
public final class PriorityMapper {
    private PriorityMapper() {
    }

    public static Priority valueOf(int value) {
        return Priority.values()[value];
    }
}
