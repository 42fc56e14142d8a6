package unnamed

/** An entry that lists order by its name, ignoring case. */
class NamedEntry(@JvmField val name: String)
