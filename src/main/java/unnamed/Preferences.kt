package unnamed

/**
 * The values of a settings store under their keys. A frozen instance, as the store hands it out
 * after a read or a write, refuses every change.
 */
class Preferences(@JvmField val entries: MutableMap<NamedKey, Any?>, private val frozen: Boolean) {
    constructor(frozen: Boolean) : this(LinkedHashMap(), frozen)

    fun checkNotFrozen() {
        check(!frozen) { "These preferences are frozen; change them inside an edit" }
    }

    fun ensureMutable() = checkNotFrozen()

    fun put(key: NamedKey, value: Any?) {
        checkNotFrozen()
        entries[key] = value
    }

    fun asMap(): Map<NamedKey, Any?> = entries
}
