package unnamed

/** The registry of message schemas, under the name the message classes read. */
object SchemaRegistry {
    @JvmField
    val instance: SchemaRegistry2 = SchemaRegistry2.DEFAULT_INSTANCE

    @JvmField
    val registry: SchemaRegistry2 = instance
}
