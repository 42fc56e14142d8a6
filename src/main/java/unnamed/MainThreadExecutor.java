/*
 * Runs each Request by posting it to an asynchronous Handler on the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor implements RequestQueue {
    /**
     * An asynchronous handler's messages are not held back by synchronization barriers on the main
     * queue.
     */
    public final Handler handler = Handler.createAsync(Looper.getMainLooper());

    @Override
    public final void execute(Request runnable) {
        this.handler.post(runnable);
    }
}
