package unnamed

import kotlin.coroutines.Continuation

/**
 * The edit that stores value under key in a settings store's preferences.
 */
class WriteValueBlock(private val key: NamedKey, private val value: Any?, completion: Continuation<*>?) : suspend (Preferences) -> Any? {
    override suspend fun invoke(preferences: Preferences): Any? {
        preferences.ensureMutable()
        preferences.entries[key] = value
        return Unit
    }
}
