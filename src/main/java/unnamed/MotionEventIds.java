package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The ids of the motion events kept for the framework to ask for again, counted up from 1.
 */
public final class MotionEventIds {
    public static final AtomicLong counter = new AtomicLong(0);

    private MotionEventIds() {
    }
}
