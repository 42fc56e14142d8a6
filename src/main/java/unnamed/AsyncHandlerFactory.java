/*
 * Builds Android Handlers whose messages are asynchronous by calling Handler.createAsync through
 * reflection. When the class loads it tries this once for the main looper and keeps any Throwable
 * as a Failure value, so a failed lookup cannot stop the class from loading.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public abstract class AsyncHandlerFactory {
    private static volatile Choreographer choreographer;

    static {
        Object obj;
        try {
            obj = new AsyncHandler(createAsyncHandler(Looper.getMainLooper()), false);
        } catch (Throwable th) {
            obj = new Failure(th);
        }
        AsyncHandler mainHandler = (AsyncHandler) (obj instanceof Failure ? null : obj);
    }

    public static final Handler createAsyncHandler(Looper looper) {
        try {
            // Handler.createAsync is looked up reflectively
            Object obj = Handler.class.getDeclaredMethod("createAsync", new Class[]{Looper.class}).invoke(null, looper);
            return (Handler) obj;
        } catch (ReflectiveOperationException e) {
            // ReflectiveOperationException is checked; sneakyThrow rethrows it as is, so callers
            // get it without a wrapper and this method needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
