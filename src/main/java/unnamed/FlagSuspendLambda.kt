package unnamed

import java.util.LinkedHashMap

class FlagSuspendLambda(
    private val block: suspend (Preferences) -> Any?,
    private val variant: Int
) : suspend (Preferences) -> Preferences {
    constructor(block: suspend (Preferences) -> Any?, completion: kotlin.coroutines.Continuation<*>?, variant: Int) : this(block, variant)

    override suspend fun invoke(input: Preferences): Preferences {
        when(variant) {
            0-> {
                // Throws ClassCastException if block returns anything other than a Preferences.
                val value = block(input) as Preferences

                // The transformed value is handed on frozen
                return Preferences(value.entries, true)
            }

            else->{
                // Create a new Preferences to avoid modifying the original
                val newMap = LinkedHashMap(input.asMap())
                val newResult = Preferences(newMap, false)

                // The block's return value is ignored. Only its changes to the copy are returned.
                block(newResult)
                return newResult
            }
        }
    }
}
