package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

    /** The fields the message was parsed with that its class does not know, or null. */
    public UnknownFieldSet unknownFields;

    /** Calls an accessor of a message; what it throws comes out unchecked. */
    public static Object e(Method method, Object message) {
        try {
            return method.invoke(message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /** The default instance that type registers when its class is initialized. */
    public static GeneratedMessage defaultInstanceOf(Class<?> type) {
        GeneratedMessage instance = defaultInstances.get(type);
        if (instance == null) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class initialization cannot fail.", e);
            }
            instance = defaultInstances.get(type);
        }
        return instance;
    }
}
