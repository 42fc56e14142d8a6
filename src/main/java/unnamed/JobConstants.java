package unnamed;

import java.lang.reflect.Field;

import kotlinx.coroutines.JobSupport;

/** kotlinx's job state as a handler node sees it: where it is kept, and its empty active value. */
public final class JobConstants {
    /** Where a job keeps its state, for a compare-and-set on it. */
    public static final long stateOffset;
    /** The state of an active job that holds no handler. */
    public static final Object emptyActive;

    static {
        try {
            stateOffset = Unsafe2.UNSAFE.objectFieldOffset(JobSupport.class.getDeclaredField("_state$volatile"));
            Field empty = Class.forName("kotlinx.coroutines.JobSupportKt").getDeclaredField("EMPTY_ACTIVE");
            empty.setAccessible(true);
            emptyActive = empty.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private JobConstants() {
    }
}
