package unnamed;

/** How a stored string list was encoded; raw is the number it travels as over the channel. */
public enum ResultType {
   PLATFORM_ENCODED(0),
   JSON_ENCODED(1),
   UNEXPECTED_STRING(2);

   public final int raw;

   ResultType(int raw) {
      this.raw = raw;
   }
}
