package unnamed

/** Gives the schema information of protobuf message classes. */
interface InfoFactory

/** The factory for generated message classes; kind 1 is the empty one, which knows no class. */
class GeneratedInfoFactory(@JvmField val kind: Int) : InfoFactory {
    companion object {
        @JvmField
        val instance = GeneratedInfoFactory(0)
    }
}

/** Asks each of its factories in turn. */
class CompositeInfoFactory : InfoFactory {
    @JvmField
    var factories: Array<InfoFactory?> = emptyArray()
}
