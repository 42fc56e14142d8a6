package unnamed;

/**
 * The protobuf core's parts that SchemaRegistry2 builds every schema with: the base class of
 * full-runtime messages and the unknown-field schemas. The app carries the lite runtime only, so
 * the full runtime's parts are null unless its classes are on the class path.
 */
public final class SchemaSupport {
    public static final Class<?> messageBaseClass = fullRuntimeClass("com.google.protobuf.GeneratedMessageV3");
    public static final SchemaFactory liteUnknownFieldCodec = new SchemaFactory();
    public static final SchemaFactory fullUnknownFieldCodec = null;

    private SchemaSupport() {
    }

    private static Class<?> fullRuntimeClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }
}
