package unnamed;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The fold steps of CombinedContext. Kind 0 joins the elements' texts with ", ". Kind 1 adds an
 * element to the context folded so far, replacing one under the same key and keeping the
 * continuation interceptor last, where lookups find it first.
 */
public final class CombinedContextOperation implements Function2 {
   public final int kind;

   public CombinedContextOperation(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      CoroutineContext.Element element = (CoroutineContext.Element) second;
      if (this.kind == 0) {
         String text = (String) first;
         return text.length() == 0 ? element.toString() : text + ", " + element;
      }
      CoroutineContext removed = ((CoroutineContext) first).minusKey(element.getKey());
      if (removed == EmptyCoroutineContext.INSTANCE) {
         return element;
      }
      CoroutineContext.Element interceptor = removed.get(ContinuationInterceptor.Key);
      if (interceptor == null) {
         return new CombinedContext(element, removed);
      }
      CoroutineContext left = removed.minusKey(ContinuationInterceptor.Key);
      if (left == EmptyCoroutineContext.INSTANCE) {
         return new CombinedContext(interceptor, element);
      }
      return new CombinedContext(interceptor, new CombinedContext(element, left));
   }
}
