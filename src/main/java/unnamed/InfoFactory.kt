package unnamed

/** Gives the schema information of protobuf message classes: the core's ServiceRegistry. */
interface InfoFactory : ServiceRegistry

/** The factory for generated message classes; kind 1 is the empty one, which knows no class. */
class GeneratedInfoFactory(@JvmField val kind: Int) : InfoFactory {
    override fun hasService(cls: Class<*>): Boolean = kind == 0 && GeneratedMessage::class.java.isAssignableFrom(cls)

    override fun getService(cls: Class<*>): MessageInfo {
        check(hasService(cls)) { "Unsupported message type: " + cls.name }
        return GeneratedMessage.defaultInstanceOf(cls).dynamicMethod(3) as MessageInfo
    }

    companion object {
        @JvmField
        val instance = GeneratedInfoFactory(0)
    }
}

/** Asks each of its factories in turn. */
class CompositeInfoFactory : InfoFactory {
    @JvmField
    var factories: Array<InfoFactory?> = emptyArray()

    override fun hasService(cls: Class<*>): Boolean = factories.any { it != null && it.hasService(cls) }

    override fun getService(cls: Class<*>): MessageInfo =
        factories.firstOrNull { it != null && it.hasService(cls) }?.getService(cls)
            ?: throw UnsupportedOperationException("No factory is available for message type: " + cls.name)
}
