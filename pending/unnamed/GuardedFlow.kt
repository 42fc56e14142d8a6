/*
 * Wraps a downstream collector in one of three behaviours: drop values until a predicate first
 * fails, emit a Double looked up by key, or emit within a captured coroutine context. Collect
 * casts the shared untyped fields back according to kind.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class GuardedFlow : FlowCollector2 {
    private val kind: Int
    private val next: Any?
    private val state: Any?
    private val predicate: Any?

    constructor(flow: FlowCollector2, context: CoroutineContext) : this(
        2,
        CoroutineHelpersKt.countElements(context),
        context,
        SuspendLambdaDispatcher(flow, null, 13),
    )

    constructor(state: FlagHolder, next: FlowCollector2, predicate: UsbEventJob) : this(
        0,
        next,
        state,
        predicate,
    )

    constructor(next: FlowCollector2, state: NamedKey, predicate: ContextHolder) : this(
        1,
        next,
        state,
        predicate,
    )

    /**
     * The public constructors fix kind: 0 for the drop-while form, 1 for the keyed lookup, 2 for
     * context emission.
     */
    private constructor(kind: Int, next: Any?, state: Any?, predicate: Any?) {
        this.kind = kind
        this.next = next
        this.state = state
        this.predicate = predicate
    }

    override suspend fun collect(value: Any?) {
        when (this.kind) {
            // Skips values while the predicate holds, then passes everything through.
            0 -> {
                // Once the flag is set, every later value goes straight downstream without calling
                // the predicate.
                if ((this.state as FlagHolder).value) {
                    (this.next as FlowCollector2).collect(value)
                    return Unit
                }
                val keep = (this.predicate as UsbEventJob).invoke(value) as Boolean
                // The first value the predicate rejects sets the shared flag and is itself
                // emitted, while values accepted before it are dropped.
                if (!keep) {
                    (this.state as FlagHolder).value = true
                    (this.next as FlowCollector2).collect(value)
                }
                return Unit
            }
            // Looks up the key in the received value and emits it as a Double.
            1 -> {
                // The looked-up entry and the holder's default go through valueOrDefault, and the
                // result is cast to Double, so any other type throws.
                val number = ContextUtils.valueOrDefault(
                    (value as Result).get(this.state as NamedKey),
                    (this.predicate as ContextHolder).defaultValue,
                ) as Double
                (this.next as FlowCollector2).collect(number)
                return Unit
            }
            // Emits the value within the captured context.
            else -> {
                // Here next holds the count computed from the context at construction, not a
                // collector, and is passed on with the dispatcher wrapping the original flow.
                NetworkUtils.runInContext(
                    this.state as CoroutineContext,
                    value,
                    this.next,
                    this.predicate as SuspendLambdaDispatcher,
                )
            }
        }
    }
}
