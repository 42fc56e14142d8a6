/*
 * Immutable coroutine context stored as a left-leaning chain: each node holds one element and a
 * left context, and the innermost left is a plain element. Lookup, removal, folding and equality
 * all walk that chain. plus folds the added context into this one with
 * CombinedContextOperation(1), and toString folds the elements into text with
 * CombinedContextOperation(0).
 */
package unnamed;

import java.io.Serializable;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CombinedContext implements CoroutineContext, Serializable {
   public final CoroutineContext left;
   public final CoroutineContext.Element element;

   @Override
   public CoroutineContext.Element get(CoroutineContext.Key key) {
      // For a chain node(C, node(B, A)), get with A's key checks C, then B, and then asks A
      // directly, because A is no longer a CombinedContext.
      CombinedContext current = this;

      while(true) {
         CoroutineContext.Element found = current.element.get(key);
         if(found != null) {
            return found;
         }

         CoroutineContext next = current.left;
         if(!(next instanceof CombinedContext)) {
            return next.get(key);
         }

         current = (CombinedContext)next;
      }
   }

   @Override
   public int hashCode() {
      // Sums the element hashes down the chain, so the result does not depend on the order of the
      // elements.
      return this.left.hashCode() + this.element.hashCode();
   }

   @Override
   public Object fold(Object initial, Function2 operation) {
      // The left side is folded first, so the operation meets the innermost element first and this
      // node's element last.
      return operation.invoke(this.left.fold(initial, operation), this.element);
   }

   public CombinedContext(CoroutineContext.Element element, CoroutineContext left) {
      super();
      this.left = left;
      this.element = element;
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key key) {
      // When this node's element matches the key, the whole node is dropped and the left context
      // is returned as it is.
      CoroutineContext.Element element = this.element;
      CoroutineContext.Element found = element.get(key);
      CoroutineContext left = this.left;
      if(found != null) {
         return left;
      }

      CoroutineContext newLeft = left.minusKey(key);
      // If the left side came back as the same instance, nothing was removed, so this node is
      // reused instead of being copied.
      if(newLeft == left) {
         return this;
      }

      // If the left side became empty, the lone element is returned, so no node ever wraps an
      // empty context.
      if(newLeft == EmptyCoroutineContext.INSTANCE) {
         return element;
      }

      return new CombinedContext(element, newLeft);
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      // Adding the empty context changes nothing and returns this same instance.
      if(context == EmptyCoroutineContext.INSTANCE) {
         return this;
      }

      return (CoroutineContext)context.fold(this, new CombinedContextOperation(1));
   }

   @Override
   public String toString() {
      // The folded text is wrapped in brackets.
      return "[" + (String)this.fold("", new CombinedContextOperation(0)) + "]";
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      }

      if(other instanceof CombinedContext) {
         CombinedContext otherContext = (CombinedContext)other;
         // a combined context holds at least two elements; count the rest along the left chain
         int thisSize = 2;
         int otherSize = 2;
         CombinedContext cursor = otherContext;

         while(true) {
            CoroutineContext next = cursor.left;
            cursor = next instanceof CombinedContext ? (CombinedContext)next : null;
            if(cursor == null) {
               break;
            }

            ++otherSize;
         }

         cursor = this;

         while(true) {
            CoroutineContext next = cursor.left;
            cursor = next instanceof CombinedContext ? (CombinedContext)next : null;
            if(cursor == null) {
               break;
            }

            ++thisSize;
         }

         // Contexts with different element counts can never be equal, so the element-by-element
         // lookups are skipped.
         if(otherSize != thisSize) {
            return false;
         }

         // every element of this context has to be present in the other one
         CombinedContext current = this;

         // Each element is looked up in the other context by its key, so two contexts holding the
         // same elements in a different order still compare equal.
         while(true) {
            CoroutineContext.Element element = current.element;
            if(!Intrinsics.areEqual(otherContext.get(element.getKey()), element)) {
               return false;
            }

            CoroutineContext next = current.left;
            if(!(next instanceof CombinedContext)) {
               // The innermost left side is treated as a single element and checked the same way.
               CoroutineContext.Element last = (CoroutineContext.Element)next;
               return Intrinsics.areEqual(otherContext.get(last.getKey()), last);
            }

            current = (CombinedContext)next;
         }
      }

      return false;
   }
}
