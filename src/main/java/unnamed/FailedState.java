package unnamed;

/** The outcome of an operation that failed. */
public class FailedState {
   @Override
   public String toString() {
      return "Failed";
   }
}
