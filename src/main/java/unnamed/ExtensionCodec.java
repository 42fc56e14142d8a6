package unnamed;

/** The extension schema of a runtime, as SchemaRegistry2 hands it to the schemas it builds. */
public final class ExtensionCodec {
}
