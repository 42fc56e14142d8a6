package unnamed;

/** Base of the app's own failures, carrying a message. */
public class BaseException extends RuntimeException {
   public BaseException(String message) {
      super(message);
   }
}
