package unnamed

/** A tag that lists order by its sort key, smallest first. */
class CoroutineTag(@JvmField val sortKey: Long)
