package unnamed;

/** Reads through the source it wraps. */
public class SourceWrapper {
   public final ReadableSource delegate;

   public SourceWrapper(ReadableSource delegate) {
      this.delegate = delegate;
   }
}
