package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry2 {
    public static final SchemaRegistry2 DEFAULT_INSTANCE = new SchemaRegistry2();
    public final ConcurrentHashMap schemaCache = new ConcurrentHashMap();
    public final PlatformChannelHandler schemaFactory = new PlatformChannelHandler(0);

    public final MessageCodec getSchema(Class cls) {
        ArgChecks.checkNotNull("messageType", cls);
        ConcurrentHashMap concurrentHashMap = this.schemaCache;
        MessageCodec schema = (MessageCodec) concurrentHashMap.get(cls);
        if (schema == null) {
            Class baseClass = SchemaSupport.messageBaseClass;
            if (!ReadableSource.class.isAssignableFrom(cls) && (baseClass = SchemaSupport.messageBaseClass) != null && !baseClass.isAssignableFrom(cls)) {
                Logger2.reportInvalid("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                return null;
            }
            uh0 info = ((CodecInfoSource) this.schemaFactory.delegate).infoFor(cls);
            if ((info.d & 2) == 2) {
                if (ReadableSource.class.isAssignableFrom(cls)) {
                    UnknownFieldCodec unknownFields = SchemaSupport.liteUnknownFieldCodec;
                    ExtensionCodec extensions = ExtensionCodecs.lite;
                    DefaultMessage defaultMessage = info.a;
                    schema = new MessageSetCodec(unknownFields, extensions, defaultMessage);
                } else {
                    UnknownFieldCodec unknownFields = SchemaSupport.fullUnknownFieldCodec;
                    ExtensionCodec extensions = ExtensionCodecs.full;
                    if (extensions == null) {
                        Logger2.reportFailure("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                    DefaultMessage defaultMessage = info.a;
                    schema = new MessageSetCodec(unknownFields, extensions, defaultMessage);
                }
            } else if (ReadableSource.class.isAssignableFrom(cls)) {
                schema = StandardCodec.create(info, InstanceFactories.lite, CollectionCodecs.lite, SchemaSupport.liteUnknownFieldCodec, MessageFormat.ordinalOf(info.a()) != 1 ? ExtensionCodecs.lite : null, MapCodecs.lite);
            } else {
                ExtensionCodec extensions;
                if (MessageFormat.ordinalOf(info.a()) != 1) {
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
            MessageCodec existing = (MessageCodec) concurrentHashMap.putIfAbsent(cls, schema);
            if (existing != null) {
                return existing;
            }
        }
        return schema;
    }
}
