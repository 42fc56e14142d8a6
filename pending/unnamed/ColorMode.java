package unnamed;

public enum ColorMode {
   ColorOverlay,
   Mono,
   Outline;

   /**
    * Built once from values() when the enum loads.
    */
   private static final eu $ENTRIES = jl0.f(values());

   public static eu getEntries() {
      return $ENTRIES;
   }
}
