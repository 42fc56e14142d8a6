/*
 * Message schema that works only from a message's unknown fields. Equality and hashing both
 * compare unknownFields, so equal messages hash alike. Merging is handed to InternalMessageOps,
 * and the encoded size is summed over the unknown-field entries and cached on the set. The
 * schemaFactory argument is not stored.
 */
package unnamed;

public final class MessageSchema implements MessageSchema2 {
    public final LiteMessage message;

    public MessageSchema(SchemaFactory schemaFactory, LiteMessage messageLite) {
        // Only the message is kept; it is the source of new instances.
        this.message = messageLite;
    }

    @Override
    public final void makeImmutable(Object obj) {
        UnknownFieldSet unknownFieldSet = ((GeneratedMessage) obj).unknownFields;
        if (unknownFieldSet.isMutable) {
            unknownFieldSet.isMutable = false;
        }
        obj.getClass();
        throw new ClassCastException();
    }

    @Override
    public final boolean equalsMessages(GeneratedMessage generatedMessage, GeneratedMessage generatedMessage2) {
        // Two messages are equal here exactly when their unknown-field sets are equal, whatever
        // else they hold.
        if (!generatedMessage.unknownFields.equals(generatedMessage2.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public final void mergeFrom(Object obj, Object obj2) {
        InternalMessageOps.mergeMessages(obj, obj2);
    }

    @Override
    public final GeneratedMessage newInstance() {
        LiteMessage messageLite = this.message;
        if (messageLite instanceof GeneratedMessage) {
            return ((GeneratedMessage) messageLite).defaultInstance();
        }
        MessageBuilder builder = (MessageBuilder) ((GeneratedMessage) messageLite).dynamicMethod(5);
        boolean mutable = builder.message.isMutable();
        GeneratedMessage built = builder.message;
        if (!mutable) {
            return built;
        }
        built.getClass();
        SchemaRegistry.registry.getSchema(built.getClass()).makeImmutable(built);
        built.markImmutable();
        return builder.message;
    }

    @Override
    public final void writeTo(Object obj, Object barController) {
        obj.getClass();
        throw new ClassCastException();
    }

    @Override
    public final boolean isInitialized(Object obj) {
        obj.getClass();
        throw new ClassCastException();
    }

    @Override
    public final int hashOf(GeneratedMessage generatedMessage) {
        // The hash uses the same unknownFields as equality, so the two stay consistent.
        return generatedMessage.unknownFields.hashCode();
    }

    @Override
    public final int sizeOf(LiteMessage messageLite) {
        UnknownFieldSet unknownFieldSet = ((GeneratedMessage) messageLite).unknownFields;
        int memoized = unknownFieldSet.memoizedSize;
        // A memoizedSize of -1 means not yet computed. Once stored, later calls return the cached
        // value without rescanning.
        if (memoized == -1) {
            int i2 = 0;
            // Only the first count slots of tags and values hold entries.
            for (int i3 = 0; i3 < unknownFieldSet.count; i3++) {
                // The low three bits of a tag are dropped to get the field number: tag 26 gives 26
                // >>> 3 = 3.
                int i4 = unknownFieldSet.tags[i3] >>> 3;
                // Every value in the set must be a ValueField, or the cast throws.
                ValueField valueField = (ValueField) unknownFieldSet.values[i3];
                int varintSize = WireFormat.varintSize(8);
                int varintSize2 = WireFormat.varintSize(16);
                int varintSize3 = WireFormat.varintSize(i4) + varintSize2;
                int varintSize4 = WireFormat.varintSize(24);
                int size = valueField.size();
                // Each entry's total adds the varint sizes of 8 (counted twice), of 16 plus the
                // field number, and a combination of the value's size with the varint size of 24.
                i2 += varintSize + varintSize + varintSize3 + StringBuilders.combine(size, size, varintSize4);
            }
            unknownFieldSet.memoizedSize = i2;
            return i2;
        }
        return memoized;
    }
}
