package unnamed;

/** Runs when a suspended continuation is cancelled, with the cause. */
public interface CancelCallback {
   void invoke(Throwable cause);
}
