package unnamed

import java.util.LinkedHashMap

class FlagSuspendLambda(
    private val block: suspend (Result) -> Any?,
    private val variant: Int
) : suspend (Result) -> Result {
    constructor(block: suspend (Result) -> Any?, completion: kotlin.coroutines.Continuation<*>?, variant: Int) : this(block, variant)

    override suspend fun invoke(input: Result): Result {
        when(variant) {
            0-> {
                // Throws ClassCastException if block returns anything other than a Result.
                val value = block(input) as Result

                // Freeze the transformed value
                value.state.ready.set(true)
                return value
            }

            else->{
                // Create a new Result to avoid modifying the original
                val newMap = LinkedHashMap<Any?, Any?>(input.map())
                val newResult = Result(newMap, false)

                // The block's return value is ignored. Only its changes to the copy are returned.
                block(newResult)
                return newResult
            }
        }
    }
}
