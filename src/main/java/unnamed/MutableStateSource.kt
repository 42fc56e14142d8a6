package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** A holder of a current value that emitting a value replaces. */
interface MutableStateSource<T> : FlowCollector<T>
