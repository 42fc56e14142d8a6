package unnamed

/** The scope that coroutines are started in: kotlinx's CoroutineScope. */
typealias CoroutineScope2 = kotlinx.coroutines.CoroutineScope

/** The same scope under the name ProcessingCoroutine gives it. */
typealias CoroutineScope3 = kotlinx.coroutines.CoroutineScope

/** A job as ScopedFlow holds it: kotlinx's Job. */
typealias Job2 = kotlinx.coroutines.Job
