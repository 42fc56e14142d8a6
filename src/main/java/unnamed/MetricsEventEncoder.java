/*
 * Encodes a MessageType into a ValueWriter as four fields in a fixed order, using descriptors
 * built once at class load. Each descriptor carries a one-entry unmodifiable map, keyed by
 * Duration2.class, to a ProtobufAnnotation created with 1, 2, 3 or 4. The descriptors are named
 * window, logSourceMetrics, globalMetrics and appNamespace.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class MetricsEventEncoder implements Encoder2 {
    public static final MetricsEventEncoder INSTANCE;
    public static final FieldDescriptor windowDescriptor;
    public static final FieldDescriptor logSourceMetricsDescriptor;
    public static final FieldDescriptor globalMetricsDescriptor;
    public static final FieldDescriptor appNamespaceDescriptor;

    static {
        INSTANCE = new MetricsEventEncoder();
        ProtobufAnnotation windowTag = new ProtobufAnnotation(1);
        HashMap windowProperties = new HashMap<>();
        windowProperties.put(Duration2.class, windowTag);
        // The properties are copied into a new HashMap before wrapping, so later changes to
        // windowProperties never reach the descriptor.
        windowDescriptor = new FieldDescriptor("window", Collections.unmodifiableMap(new HashMap<>(windowProperties)));
        ProtobufAnnotation logSourceMetricsTag = new ProtobufAnnotation(2);
        HashMap logSourceMetricsProperties = new HashMap<>();
        logSourceMetricsProperties.put(Duration2.class, logSourceMetricsTag);
        logSourceMetricsDescriptor = new FieldDescriptor("logSourceMetrics", Collections.unmodifiableMap(new HashMap<>(logSourceMetricsProperties)));
        ProtobufAnnotation globalMetricsTag = new ProtobufAnnotation(3);
        HashMap globalMetricsProperties = new HashMap<>();
        globalMetricsProperties.put(Duration2.class, globalMetricsTag);
        globalMetricsDescriptor = new FieldDescriptor("globalMetrics", Collections.unmodifiableMap(new HashMap<>(globalMetricsProperties)));
        ProtobufAnnotation appNamespaceTag = new ProtobufAnnotation(4);
        HashMap appNamespaceProperties = new HashMap<>();
        appNamespaceProperties.put(Duration2.class, appNamespaceTag);
        appNamespaceDescriptor = new FieldDescriptor("appNamespace", Collections.unmodifiableMap(new HashMap<>(appNamespaceProperties)));
    }

    @Override
    public final void encode(Object obj, Object valueWriter) throws IOException {
        // Arguments of any other type throw ClassCastException before anything is written.
        MessageType messageType = (MessageType) obj;
        ValueWriter writer = (ValueWriter) valueWriter;
        // The order of these calls sets the order in which fields reach the writer: window,
        // logSourceMetrics, globalMetrics, then appNamespace.
        writer.writeObject(windowDescriptor, messageType.window);
        writer.writeObject(logSourceMetricsDescriptor, messageType.logSourceMetrics);
        writer.writeObject(globalMetricsDescriptor, messageType.globalMetrics);
        writer.writeObject(appNamespaceDescriptor, messageType.appNamespace);
    }
}
