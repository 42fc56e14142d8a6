package unnamed;

import kotlin.sequences.Sequence;

/** A lazy sequence of values: Kotlin's Sequence. */
public interface KeyIterable extends Sequence {
}
