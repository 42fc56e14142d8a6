package unnamed;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/** A sequence that hands on each element of source through transform, lazily. */
public final class MappedIterable implements Sequence {
   public final Sequence source;
   public final Function1 transform;

   public MappedIterable(Sequence source, Function1 transform) {
      this.source = source;
      this.transform = transform;
   }

   @Override
   public final Iterator iterator() {
      return new MappingIterator(this);
   }
}
