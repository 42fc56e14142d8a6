/*
 * Iterates a linked map's entries over a range while the map removes entries: next() returns the
 * cursor and advances it, and onEntryRemoved moves the cursor or the range end off a removed
 * entry.
 */
package unnamed;

import java.util.Iterator;

/**
 * Walks LinkedEntryMap entries from start to expectedEnd: kind 0 along next links, any other kind
 * along previous links. Entries removed while it walks are stepped over.
 */
public final class NodeIterator implements Iterator, EntryRemovalAware {
   public Optional2 next;
   public Optional2 expectedEnd;
   public final int kind;

   public NodeIterator(Optional2 start, Optional2 expectedEnd, int kind) {
      this.next = start;
      this.expectedEnd = expectedEnd;
      this.kind = kind;
   }

   private Optional2 forward(Optional2 entry) {
      return this.kind == 0 ? entry.next : entry.previous;
   }

   private Optional2 backward(Optional2 entry) {
      return this.kind == 0 ? entry.previous : entry.next;
   }

   private Optional2 nextNode() {
      // Returning the end entry, or having no end at all, ends the walk: next becomes null and
      // hasNext turns false.
      if (this.next == this.expectedEnd || this.expectedEnd == null) {
         return null;
      }
      return this.forward(this.next);
   }

   @Override
   public final boolean hasNext() {
      return this.next != null;
   }

   @Override
   public final Object next() {
      Optional2 result = this.next;
      this.next = this.nextNode();
      return result;
   }

   @Override
   public final void onEntryRemoved(Optional2 entry) {
      // Removing the one entry that is both cursor and end leaves nothing to visit, so both are
      // cleared.
      if (this.expectedEnd == entry && entry == this.next) {
         this.next = null;
         this.expectedEnd = null;
      }
      // The end steps back before the cursor advances, so nextNode compares against the new end.
      if (this.expectedEnd == entry) {
         this.expectedEnd = this.backward(this.expectedEnd);
      }
      if (this.next == entry) {
         this.next = this.nextNode();
      }
   }
}
