package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lets the sequence it wraps be iterated once only, as a sequence over a single Iterator must be.
 */
public final class IterableSequence implements KeyIterable {
    private final AtomicReference<KeyIterable> source;

    public IterableSequence(KeyIterable source) {
        this.source = new AtomicReference<>(source);
    }

    @Override
    public final Iterator iterator() {
        KeyIterable sequence = source.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
