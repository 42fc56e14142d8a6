package unnamed;

/**
 * A callback that is handed a result. Its callers use it in three roles: a listener of two values
 * (invoke(first, second)), a handler of one value (invoke(value)), and the reply to a method call
 * (success or error). Each implementation writes the roles it plays.
 */
public interface ResultCallback {
   default Object invoke(Object value) {
      throw new UnsupportedOperationException(this + " takes no single value");
   }

   default Object invoke(Object first, Object second) {
      throw new UnsupportedOperationException(this + " takes no pair of values");
   }

   default void success(Object result) {
      throw new UnsupportedOperationException(this + " is no method call's reply");
   }

   default void error(String code, String message, Object details) {
      throw new UnsupportedOperationException(this + " is no method call's reply");
   }
}
