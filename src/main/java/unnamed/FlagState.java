package unnamed;

/** The state of a job that has no handlers yet: active or not, with no list of handlers. */
public final class FlagState implements Incomplete {
   public final boolean active;

   public FlagState(boolean active) {
      this.active = active;
   }

   @Override
   public boolean isActive() {
      return this.active;
   }

   @Override
   public NodeList getList() {
      return null;
   }
}
