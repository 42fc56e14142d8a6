package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * A field of an encoded message: its name and its annotations by type, such as its protobuf tag.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    /** A field written under the protobuf tag tag. */
    public static FieldDescriptor ofTag(String name, int tag) {
        java.util.HashMap properties = new java.util.HashMap();
        properties.put(Duration2.class, new ProtobufAnnotation(tag));
        return new FieldDescriptor(name, Collections.unmodifiableMap(properties));
    }
}
