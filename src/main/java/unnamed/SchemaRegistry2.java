/*
 * Builds and caches one MessageSchema2 per message class. getSchema returns the cached schema when
 * one exists. Otherwise it checks the class, gets its MessageInfo from the ServiceRegistry behind
 * schemaFactory, and builds a schema from lite codecs for a ReadableSource class or from full
 * codecs for any other class. Info with flag bit 2 set gets a MessageSchema built around the
 * default message; all other info goes through StandardCodec.create. Concurrent callers may each
 * build a schema, but putIfAbsent makes every caller return the first one stored.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry2 {
    public static final SchemaRegistry2 DEFAULT_INSTANCE = new SchemaRegistry2();
    public final ConcurrentHashMap schemaCache = new ConcurrentHashMap();
    public final PlatformChannelHandler schemaFactory = new PlatformChannelHandler(0);

    public final MessageSchema2 getSchema(Class cls) {
        Objects.requireNonNull(cls, "messageType");
        ConcurrentHashMap concurrentHashMap = this.schemaCache;
        MessageSchema2 schema = (MessageSchema2) concurrentHashMap.get(cls);
        if (schema == null) {
            Class baseClass = SchemaSupport.messageBaseClass;
            // Rejects a class that is neither a ReadableSource nor a subclass of messageBaseClass;
            // when messageBaseClass is null, any class passes. If reportInvalid returns, null is
            // returned.
            if (!ReadableSource.class.isAssignableFrom(cls) && (baseClass = SchemaSupport.messageBaseClass) != null && !baseClass.isAssignableFrom(cls)) {
                Logger2.reportInvalid("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                return null;
            }
            MessageInfo info = ((ServiceRegistry) this.schemaFactory.delegate).getService(cls);
            if ((info.flags & 2) == 2) {
                if (ReadableSource.class.isAssignableFrom(cls)) {
                    SchemaFactory unknownFields = SchemaSupport.liteUnknownFieldCodec;
                    ExtensionCodec extensions = ExtensionCodecs.lite;
                    LiteMessage defaultMessage = (LiteMessage) info.readableSource;
                    schema = new MessageSchema(unknownFields, defaultMessage);
                } else {
                    SchemaFactory unknownFields = SchemaSupport.fullUnknownFieldCodec;
                    ExtensionCodec extensions = ExtensionCodecs.full;
                    // The full variant depends on ExtensionCodecs.full; when it is null,
                    // reportFailure runs and null is returned instead of a schema.
                    if (extensions == null) {
                        Logger2.reportFailure("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                    LiteMessage defaultMessage = (LiteMessage) info.readableSource;
                    schema = new MessageSchema(unknownFields, defaultMessage);
                }
            } else if (ReadableSource.class.isAssignableFrom(cls)) {
                // Field type ordinal 1 gets no extension codec; every other ordinal gets the lite
                // one.
                schema = StandardCodec.create(info, InstanceFactories.lite, CollectionCodecs.lite, SchemaSupport.liteUnknownFieldCodec, MessageFormat.ordinal(info.getFieldType()) != 1 ? ExtensionCodecs.lite : null, MapCodecs.lite);
            } else {
                ExtensionCodec extensions;
                if (MessageFormat.ordinal(info.getFieldType()) != 1) {
                    extensions = ExtensionCodecs.full;
                    if (extensions == null) {
                        Logger2.reportFailure("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                } else {
                    extensions = null;
                }
                schema = StandardCodec.create(info, InstanceFactories.full, CollectionCodecs.full, SchemaSupport.fullUnknownFieldCodec, extensions, MapCodecs.full);
            }
            MessageSchema2 existing = (MessageSchema2) concurrentHashMap.putIfAbsent(cls, schema);
            if (existing != null) {
                return existing;
            }
        }
        return schema;
    }
}
