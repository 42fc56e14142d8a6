package unnamed

/** The scope that coroutines are started in: kotlinx's CoroutineScope. */
typealias CoroutineScope2 = kotlinx.coroutines.CoroutineScope
