/*
 * Implements a no-argument suspend function that chooses a step by its constructor's variant and
 * passes freshly built CameraCoroutine or SuspendAction2 objects to the session's
 * repositoryProvider, cast to PlatformChannelHandler. Each object gets the session, a null
 * continuation and a code, and invoke does nothing else.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Runs one fixed step on the owner's session, picked by variant, through the session's
 * repositoryProvider.
 */
class SuspendStep(
    private val owner: CameraEngine,
    private val variant: Int,
) : suspend () -> Unit {
    /**
     * Because the class implements the function type, callers run it simply as step(), and each
     * call repeats the lookup and builds new objects.
     */
    override suspend fun invoke() {
        // Session is read once into a local, so all of variant 7's three steps use this one
        // session even if owner.session changes in between.
        val session = owner.session
        // Variant is mapped to a CameraCoroutine code; any value outside 0..12, negatives
        // included, falls through to code 24.
        when (variant) {
            // If repositoryProvider is not a PlatformChannelHandler, the cast throws
            // ClassCastException before any object is passed on.
            0 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 1))
            1 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 2))
            2 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 3))
            3 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 8))
            4 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 9))
            5 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 10))
            6 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 17))
            // A throw from an earlier runSuspending skips the later steps in this block.
            7 -> {
                // Variant 7 runs three steps one after another: code 16, then SuspendAction2, then
                // code 22.
                (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 16))
                (session.repositoryProvider as PlatformChannelHandler).runSuspending(SuspendAction2(session, 0, true, null as Continuation<*>?))
                (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 22))
            }
            // Variants 8 and 10 both start code 25.
            8 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 25))
            // Codes do not follow variant order, for example variant 3 gives code 8 and variant 9
            // gives code 18.
            9 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 18))
            10 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 25))
            11 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 19))
            12 -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 20))
            else -> (session.repositoryProvider as PlatformChannelHandler).runSuspending(CameraCoroutine(session, null as Continuation<*>?, 24))
        }
        // Returning Unit explicitly is the same as reaching the end of the function.
        return Unit
    }
}
