package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A flow of values, as the state holders hand them on. */
typealias ValueFlow = Flow<Any?>

typealias ValueCollector = FlowCollector<Any?>
