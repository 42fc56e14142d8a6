package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Base of the app's coroutine error handlers: a context element that kotlinx finds under its
 * CoroutineExceptionHandler key, and that hands each uncaught failure of a scope's coroutines to
 * onError. The key its subclasses name (ArrayParser.DEFAULT) is the app's name for that key.
 */
public abstract class AbstractHandler extends AbstractCoroutineContextElement
        implements CoroutineExceptionHandler, ThrowableCallback {
    public AbstractHandler(CoroutineContext.Key<?> handlerKey) {
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        onError(exception);
    }
}
