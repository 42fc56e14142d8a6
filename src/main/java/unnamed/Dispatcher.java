package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * A coroutine dispatcher. Its callers also use it as a named marker (kind 3), a unique value that
 * only compares by identity and prints its name; a marker dispatches nothing.
 */
public class Dispatcher extends CoroutineDispatcher {
   public final String symbol;
   public final int kind;

   public Dispatcher() {
      this.symbol = null;
      this.kind = 0;
   }

   public Dispatcher(String symbol, int kind) {
      this.symbol = symbol;
      this.kind = kind;
   }

   @Override
   public void dispatch(CoroutineContext context, Runnable block) {
      throw new UnsupportedOperationException(this + " is a marker, not a dispatcher");
   }

   @Override
   public String toString() {
      return this.kind == 3 ? "<" + this.symbol + ">" : super.toString();
   }
}
