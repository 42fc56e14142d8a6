package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The schema of a generated message that SchemaRegistry2 builds from its message info: new
 * instances, merging, equality, hashing and freezing run over the message class's own fields.
 * The wire layout (field numbers and types) is written in the info's encoded table, which the app
 * keeps unreadable, so writeTo and sizeOf refuse.
 */
public final class StandardCodec implements MessageSchema2 {
    public final MessageInfo info;

    private StandardCodec(MessageInfo info) {
        this.info = info;
    }

    public static StandardCodec create(MessageInfo info, InstanceFactories instances, CollectionCodecs lists, SchemaFactory unknownFields, ExtensionCodec extensions, MapCodecs maps) {
        return new StandardCodec(info);
    }

    @Override
    public boolean isInitialized(Object message) {
        return ((Byte) ((GeneratedMessage) message).dynamicMethod(1)) == 1;
    }

    @Override
    public GeneratedMessage newInstance() {
        return ((GeneratedMessage) info.readableSource).newMutableInstance();
    }

    @Override
    public boolean equalsMessages(GeneratedMessage message, GeneratedMessage other) {
        return message.getClass() == other.getClass() && fieldValues(message).equals(fieldValues(other));
    }

    @Override
    public int hashOf(GeneratedMessage message) {
        return fieldValues(message).hashCode();
    }

    @Override
    public void mergeFrom(Object message, Object other) {
        GeneratedMessage.copyFields((GeneratedMessage) other, (GeneratedMessage) message);
    }

    @Override
    public void writeTo(Object message, Object writer) {
        throw new UnsupportedOperationException("The wire layout of " + message.getClass().getName() + " is not readable");
    }

    @Override
    public int sizeOf(LiteMessage message) {
        throw new UnsupportedOperationException("The wire layout of " + message.getClass().getName() + " is not readable");
    }

    @Override
    public void makeImmutable(Object message) {
        ((GeneratedMessage) message).markImmutable();
    }

    /** The values of the message class's own instance fields, in declaration order. */
    private static List<Object> fieldValues(GeneratedMessage message) {
        List<Object> values = new ArrayList<>();
        try {
            for (Class<?> type = message.getClass(); type != GeneratedMessage.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        values.add(field.get(message));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
