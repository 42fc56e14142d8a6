/*
 * Merges unknown protobuf fields by building a fresh set that holds the target's fields followed
 * by the other message's, then putting that set on the target.
 */
package unnamed;

/** Protobuf message operations that the schemas share. */
public final class InternalMessageOps {
    private InternalMessageOps() {
    }

    /** Appends other's unknown fields to message's, in order, as a new set. */
    public static void mergeMessages(Object message, Object other) {
        GeneratedMessage target = (GeneratedMessage) message;
        UnknownFieldSet added = ((GeneratedMessage) other).unknownFields;
        // When there is nothing to add, the target keeps its set as it is, even if that set is
        // null.
        if (added == null || added.count == 0) {
            return;
        }
        UnknownFieldSet current = target.unknownFields;
        // A target with no set counts as zero fields, so 3 existing and 2 added fields give a
        // merged set of 5, with the added fields at indices 3 and 4.
        int count = current == null ? 0 : current.count;
        UnknownFieldSet merged = new UnknownFieldSet();
        merged.count = count + added.count;
        merged.tags = new int[merged.count];
        merged.values = new Object[merged.count];
        if (count > 0) {
            System.arraycopy(current.tags, 0, merged.tags, 0, count);
            System.arraycopy(current.values, 0, merged.values, 0, count);
        }
        // The added entries start at offset count, after the target's own entries.
        System.arraycopy(added.tags, 0, merged.tags, count, added.count);
        System.arraycopy(added.values, 0, merged.values, count, added.count);
        target.unknownFields = merged;
    }
}
