package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the protobuf-lite messages compiled into the app. A message answers the generated
 * dynamicMethod calls (1 its memoized initialized state, 3 its message info, 4 a new mutable
 * instance, 5 a new builder, 6 its default instance); a built message is immutable, and its
 * builder copies it before a further write.
 */
public abstract class GeneratedMessage implements LiteMessage {
    private static final Map<Class<?>, GeneratedMessage> defaultInstances = new ConcurrentHashMap<>();

    private boolean mutable = true;

    public static void registerDefaultInstance(Class<?> type, GeneratedMessage instance) {
        instance.markImmutable();
        defaultInstances.put(type, instance);
    }

    public abstract Object dynamicMethod(int method);

    public final GeneratedMessage defaultInstance() {
        return (GeneratedMessage) dynamicMethod(6);
    }

    public final GeneratedMessage newMutableInstance() {
        return (GeneratedMessage) dynamicMethod(4);
    }

    public final MessageBuilder createBuilder() {
        return (MessageBuilder) dynamicMethod(5);
    }

    public final MessageBuilder toBuilder() {
        MessageBuilder builder = createBuilder();
        builder.mergeFrom(this);
        return builder;
    }

    public final boolean isMutable() {
        return this.mutable;
    }

    public final void markImmutable() {
        this.mutable = false;
    }

    /** Copies every field of the message class from source into target. */
    static void copyFields(GeneratedMessage source, GeneratedMessage target) {
        try {
            for (Class<?> type = source.getClass(); type != GeneratedMessage.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(target, field.get(source));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
