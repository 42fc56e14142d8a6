package unnamed;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.DisposableHandle;

/**
 * The completion handler that CommonUtils2.awaitAll attaches to each awaited job. The first
 * failure resumes the waiter with it and disposes the other handlers through the barrier; the
 * last success resumes it with every job's value, in order.
 */
public final class AwaitNode implements Function1<Throwable, Unit> {
    /** The offset of barrier, which awaitAll publishes with a volatile write. */
    public static final long handleField;

    static {
        try {
            handleField = Unsafe2.UNSAFE.objectFieldOffset(AwaitNode.class.getDeclaredField("barrier"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final DisposableHandles jobs;
    public final CancellableContinuationImpl continuation;
    public DisposableHandle handle;
    private volatile CompletionBarrier barrier;

    public AwaitNode(DisposableHandles jobs, CancellableContinuationImpl continuation) {
        this.jobs = jobs;
        this.continuation = continuation;
    }

    @Override
    public Unit invoke(Throwable cause) {
        if (cause != null) {
            Object token = continuation.tryResumeWithException(cause);
            if (token != null) {
                continuation.completeResume(token);
                CompletionBarrier barrier = this.barrier;
                if (barrier != null) {
                    barrier.cancelAll();
                }
            }
        } else if (DisposableHandles.notCompletedCountUpdater.decrementAndGet(jobs) == 0) {
            ArrayList<Object> values = new ArrayList<>(jobs.handles.length);
            for (Deferred deferred : jobs.handles) {
                values.add(deferred.getCompleted());
            }
            continuation.resumeWith(values);
        }
        return Unit.INSTANCE;
    }
}
