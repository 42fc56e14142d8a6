package unnamed;

/** An incomplete job state kept inside a completing state; unwrapValue takes it out again. */
public final class BoxedValue {
   public final Incomplete value;

   public BoxedValue(Incomplete value) {
      this.value = value;
   }
}
