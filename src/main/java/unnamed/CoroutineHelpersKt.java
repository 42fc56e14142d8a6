package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * The thread-context and function-type helpers that the coroutine code calls; they hand on to
 * kotlinx-coroutines and the Kotlin runtime.
 */
public final class CoroutineHelpersKt {
    private CoroutineHelpersKt() {
    }

    /** The context's thread-context elements, counted once so that a switch can reuse them. */
    public static Object countElements(CoroutineContext context) {
        return ThreadContextKt.threadContextElements(context);
    }

    /** Installs the context's thread-context elements and returns the values they replaced. */
    public static Object resolveCount(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    /** Puts back the values that resolveCount replaced. */
    public static void cleanupContinuation(CoroutineContext context, Object oldValue) {
        ThreadContextKt.restoreThreadContext(context, oldValue);
    }

    public static Object checkFunctionType(int arity, Object function) {
        return TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, arity);
    }

    public static CoroutineContext plusContext(CoroutineContext context, CoroutineContext other) {
        return context.plus(other);
    }
}
