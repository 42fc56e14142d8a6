package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.sync.Semaphore;

/**
 * One callback type for three cases, chosen by kind: 0 notifies a socket configurer, 1 unlocks a
 * mutex, and any other value releases a semaphore.
 */
public final class CallbackAdapter implements Function3<Object, Object, Object, Object>, SuspendFunction {
    public final int kind;
    public final Object target;

    /**
     * This constructor always builds the mutex case; the continuation is not stored.
     */
    public CallbackAdapter(Mutex2 mutex, ResumableContinuation continuation) {
        this.kind = 1;
        this.target = mutex;
    }

    @Override
    public final Object invoke(Object cause, Object value, Object context) {
        int i = this.kind;
        UnitValue unitValue = UnitValue.INSTANCE;
        Object current = this.target;
        switch (i) {
            case 0:
                SocketConfigurer socketConfigurer = (SocketConfigurer) current;
                Throwable error = (Throwable) cause;
                CoroutineContext coroutineContext = (CoroutineContext) context;
                socketConfigurer.invoke(error);
                return unitValue;
            case 1:
                Mutex2 mutex = (Mutex2) current;
                Throwable mutexError = (Throwable) cause;
                UnitValue mutexValue = (UnitValue) value;
                CoroutineContext mutexContext = (CoroutineContext) context;
                // The owner is cleared first, so the unlock call that passes no owner finds none
                // recorded.
                Mutex2.ownerUpdater.set(mutex, null);
                mutex.unlock(null);
                return unitValue;
            default:
                Semaphore semaphore = (Semaphore) current;
                Throwable semaphoreError = (Throwable) cause;
                UnitValue semaphoreValue = (UnitValue) value;
                CoroutineContext semaphoreContext = (CoroutineContext) context;
                semaphore.release();
                return unitValue;
        }
    }

    /**
     * Kinds 0 and 1 for an OnBackPressedHandler: a predictive back gesture starts or progresses.
     * Its callbacks take no part in the gesture until back is invoked or cancelled.
     */
    @Override
    public final Object invoke(Object backEvent) {
        return UnitValue.INSTANCE;
    }

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
